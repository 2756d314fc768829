/*
 * Declares the operations the app needs for its business data: a tree of MyFuture boxes, sponsors
 * with their media, events, and sponsor leads with their progression status. Lookups such as
 * getSponsorInfo and getEvent return their result directly, while the fetch methods take a
 * ContentCallback and pass their result to it. Most parameters are nullable ids or model objects,
 * and most single-item lookups return a nullable type. Callers must therefore be ready to get no
 * record back.
 */
package com.jaldevan.balthazar.android.core.datasources

import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.progressions.model.Progression
import com.jaldevan.balthazar.android.progressions.model.SponsorAppointmentLeadProgressionV1 as SponsorAppointmentLeadProgression
import com.jaldevan.balthazar.android.business.model.progressions.SponsorLeadProgression
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadProgressionV1Status as SponsorLeadProgressionStatus
import com.jaldevan.balthazar.android.core.model.events.Event
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor
import com.jaldevan.balthazar.android.progressions.model.SponsorAppointmentDate
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias

/**
 * Its implementer holds the sponsor, event, media and progression data read by every method below,
 * so writes through submit or set methods and later reads go through the same instance.
 */
interface IBusinessDatasource {

    fun getMyFutureTree(): List<MyFutureBox>

    fun getMyFutureWishedDomainsBoxes(): List<MyFutureBox>

    /**
     * Returns one root box, not a list, and it may be null, so callers must handle a missing
     * basket tree.
     */
    fun getSchoolBasketRootBox(): MyFutureBox?

    fun toSponsorWithMedias(sponsors: List<Sponsor>?): List<SponsorWithMedias>

    fun getAllSponsorListWithMedias(): List<SponsorWithMedias>

    fun getSponsorInfoWithMedias(sponsorInfoId: String?): SponsorWithMedias?

    fun getSponsorInfo(sponsorInfoId: String?): Sponsor?

    fun submitSponsorLead(sponsorId: String?, engagmentType: SponsorLeadEngagmentType?, sponsorInfoId: String?)

    /**
     * One engagement type is applied to every entry of the map, and the map's String keys cannot
     * repeat, so each key yields at most one lead.
     */
    fun submitMultiSponsorLead(sponsorIdBySponsorInfo: Map<String, String>, engagmentType: SponsorLeadEngagmentType?)

    /**
     * Same inputs as submitSponsorLead plus an optional list of appointment dates.
     */
    fun submitSponsorLeadAppointment(sponsorId: String?,
                                     engagementType: SponsorLeadEngagmentType?,
                                     sponsorInfoId: String?,
                                     appointmentDateList: List<SponsorAppointmentDate>?)

    /**
     * The return type is SponsorLeadProgression from the business model package, not the V1 type
     * imported under the alias SponsorAppointmentLeadProgression.
     */
    fun getProgressionForSponsorLead(sponsorId: String?, sourceType: SponsorLeadEngagmentType?, sponsorInfoId: String?): SponsorLeadProgression?

    fun getProgressionForSponsorAppointments(sponsorId: String?, engagmentType: SponsorLeadEngagmentType?, sponsorInfoId: String?): SponsorAppointmentLeadProgression?

    fun setNewSponsorFormProgression(sponsorId: String?, sourceType: SponsorLeadEngagmentType?, sponsorInfoId: String?, newStatus: SponsorLeadProgressionStatus?)

    /**
     * Appointment counterpart of setNewSponsorFormProgression; the status uses the V1 status type
     * imported under an alias.
     */
    fun setNewSponsorFormAppointmentProgression(sponsorId: String?, engagementType: SponsorLeadEngagmentType?, sponsorInfoId: String?, newStatus: SponsorLeadProgressionStatus?, appointmentDateList: List<SponsorAppointmentDate>?)

    /**
     * Return a map of all sponsors that have linked lead progressions, each with its progressions
     */
    fun getSponsorMediasWithProgressions(): Map<SponsorWithMedias, List<Progression>>

    /**
     * Takes the Sponsor object itself rather than an id.
     */
    fun isSponsorInfoWithLeadProgressions(sponsor: Sponsor?): Boolean

    fun hasSponsorInfos(): Boolean

    /**
     * Goes from an event to its sponsor; getEventsListForSponsorInfo goes the other way.
     */
    fun getSponsorInfoForEvent(event: Event?): Sponsor?

    fun getFutureEventList(): List<Event>

    fun getAllEventsWithLogo(): List<EventWithLogo>

    fun getEvent(eventId: String?): Event?

    fun fetchEventWithLogo(eventId: String?, callback: ContentCallback<EventWithLogo>)

    fun hasEvents(): Boolean

    /**
     * The onlyInFuture flag lets callers ask for every event of the sponsor or only the coming
     * ones.
     */
    fun getEventsListForSponsorInfo(sponsorInfo: Sponsor?, onlyInFuture: Boolean): List<EventWithLogo>

    fun getMediasWithFiles(contentWithMedia: ContentWithMedia?): List<MediaWithFile>

    fun getMediaWithFile(mediaId: String?): MediaWithFile?

    fun fetchMedias(contentWithMedia: ContentWithMedia?, callback: ContentCallback<List<MediaWithFile>>)

    /**
     * Callback form of getSponsorInfoWithMedias.
     */
    fun fetchSponsorWithMedias(sponsorInfoId: String?, callback: ContentCallback<SponsorWithMedias>)
}
