package com.jaldevan.balthazar.android.business.storage

import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFuture
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfo

/**
 * Storage for MyFuture, school basket and event data; implementations may cache reads in memory.
 */
interface IDBBusinessManager {
    /**
     * Manage MyFuture content and School Basket.
     *
     * Removes previous stored content and assign new content.
     */
    fun storeMyFuture(myFutureResponse: ApiMyFuture?)
    fun readMyFuture(): MyFutureBox?

    @Deprecated(message = "Stored in its own file now")
    fun readSchoolBasketRootBox(): MyFutureBox?
    fun getSchoolBasketSponsorInfos(): List<SponsorInfo>
    fun storeSchoolBasketSponsorInfos(apiSchoolBasketSponsorsInfosList: List<ApiSponsorInfo>)
    /**
     * A null or unknown id gives null.
     */
    fun getSponsor(sponsorId: String?): SponsorInfo?
    fun getSponsorsMap(): Map<String, SponsorInfo>

    /**
     * Manage Event content.
     *
     * Removes previous stored content and assign new content.
     */
    fun storeEventList(eventList: List<Event>?)
    /**
     * A null or unknown id gives null.
     */
    fun getEvent(eventId: String?): Event?
    fun getEventsMap(): Map<String, Event>

    /**
     * Remove stored data cache content from Business layer.
     */
    fun deleteStoredContent()
}
