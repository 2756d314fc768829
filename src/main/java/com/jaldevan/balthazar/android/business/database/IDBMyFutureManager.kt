package com.jaldevan.balthazar.android.business.database

import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.myfuture.Career
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBoxType
import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStory
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.content.model.SynchroSource

/**
 * Used to manage MyFutureBox objects, sponsor infos, events, careers and stories
 */

interface IDBMyFutureManager {

    /**
     * Returns null when no sponsor info has this id.
     */
    fun getSponsorInfo(id: String) : SponsorInfo?

    fun getEvent(eventId: String): Event?

    fun getSponsorInfos(sponsorInfoIds: List<String>) : List<SponsorInfo>

    /**
     * Get all the sponsorInfo data entries in the MyFuture DB.
     * @return : list of SponsorInfo
     */
    val allSponsorInfos: List<SponsorInfo>

    /**
     * Returns the events linked to the given sponsor info.
     */
    fun getEventsForSponsorInfo(sponsorInfo: SponsorInfo?): List<Event>

    /**
     * Number of sponsor info entries currently stored in the MyFuture DB.
     */
    val sponsorInfosCount: Int
    /**
     * Number of event entries currently stored in the MyFuture DB.
     */
    val eventsCount: Int

    /**
     * Returns the sponsor infos linked to any of the given domain ids.
     */
    fun getSponsorInfosForDomains(domainIds: List<String>): List<SponsorInfo>

    /**
     * Get all the Event data entries in the MyFuture DB.
     * @return : list of Event
     */
    val allEvents: List<Event>

    /**
     * Get root MyFutureBox, optionally with its children
     * @return : MyFutureBox
     */
    fun getMyFutureRootBox(preloadChildren: Boolean): MyFutureBox?

    fun getMyFutureBox(boxId: String, preloadChildren: Boolean): MyFutureBox?

    fun getFirstMyFutureBoxForType(type: MyFutureBoxType, preloadChildren: Boolean) : MyFutureBox?

    /**
     * Store a list of MyFutureBox with the given SponsorInfo and Event instances.
     * @param boxes : list of all MyFutureBox
     * @param sponsorInfos : list of all SponsorInfo
     * @param events : list of all Events
     */
    fun storeMyFuture(boxes: List<MyFutureBox>, sponsorInfos: List<SponsorInfo>, events: List<Event>)

    /**
     * Returns the sponsor infos whose title matches the given title.
     */
    fun getSponsorInfosForTitle(title: String?): List<SponsorInfo>

    /**
     * Get careers Box
     * @return : MyFutureBox
     */
    val careersBox: MyFutureBox?

    /**
     * Sponsor infos saved by storeSchoolBasket.
     */
    val schoolBasketSponsorInfos: List<SponsorInfo>

    /**
     * Store the school basket sponsor infos
     */
    fun storeSchoolBasket(sponsorInfos: List<SponsorInfo>)

    /**
     * Returns the careers that were stored for the given source by storeCareers.
     */
    fun getCareersForSource(source: SynchroSource): List<Career>
    /**
     * Tells whether any careers are stored for the school basket.
     */
    fun hasCareersForBasket(): Boolean

    //stories
    fun getStory(id: String): SponsorStory?
    fun getStories(): List<SponsorStory>

    /**
     * Store a list of SponsorStory with the given SponsorInfo instances.
     * @param stories : list of SponsorStory
     * @param sponsorInfos : list of all SponsorInfo
     */
    fun storeStories(stories: List<SponsorStory>, sponsorInfos: List<SponsorInfo>)

    /**
     * Store a list of Career for the given source.
     * @param careers : list of all Career
     * @param source : source of the given careers
     */
    fun storeCareers(careers: List<Career>, source: SynchroSource)

    /**
     * Tells whether any sponsor story is stored.
     */
    fun hasStories(): Boolean

    /**
     * Delete the stored data
     */
    fun deleteData()

}
