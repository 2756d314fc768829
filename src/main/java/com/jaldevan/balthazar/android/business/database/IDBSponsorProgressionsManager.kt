package com.jaldevan.balthazar.android.business.database

import com.jaldevan.balthazar.android.business.model.progressions.SponsorLeadProgression
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider

/**
 * Sponsor lead progressions, also exposed to the progressions V2 service as a provider.
 */
interface IDBSponsorProgressionsManager : IProgressionsV2Provider {

    //Sponsor Lead

    /**
     * Get the progression objects for all sponsors lead.
     * @return : a list of sponsor lead progressions.
     */
    fun getAllSponsorsLeadsProgressions() : List<SponsorLeadProgression>

    /**
     * Returns the sponsor lead progressions that have the given engagement type.
     */
    fun getAllSponsorsLeadsProgressionsForType(engagmentType: SponsorLeadEngagmentType) : List<SponsorLeadProgression>

    /**
     * Update progression for a sponsor lead.
     * @param sponsorLeadProgression : progression to create or update
     */
    fun updateSponsorLeadProgression(sponsorLeadProgression: SponsorLeadProgression)

    /**
     * Get the sponsor lead progression object for an engagmentType of a SponsorInfo or Event.
     * @param sponsorInfoOrEventId : the id of the sponsor info or event containing the progression.
     * @return sponsor progression object for the engagment Type
     */
    fun getSponsorLeadProgressionForEngagementType(sponsorInfoOrEventId : String, engagmentType: SponsorLeadEngagmentType?) : SponsorLeadProgression?


    /**
     * Returns every lead progression stored for the given sponsor info id.
     */
    fun getSponsorInfoLeadsProgression(sponsorInfoId : String) : List<SponsorLeadProgression>
}
