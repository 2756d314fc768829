/*
 * Holds one row of the contacted-sponsors list: the sponsor with its media, an optional campus,
 * the lead engagement types and the optional date of the latest engagement.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list.contacted

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import java.util.Date

/**
 * Sponsor, campus and date are nullable, so the row must handle any of them missing.
 */
data class SponsorContactedItem(val sponsorInfoWithMedias: SponsorInfoWithMedias?,
                                val campus: SponsorCampus?,
                                val leadsTypes: List<SponsorLeadEngagmentType>,
                                val lastEngagementDate: Date?)
