/*
 * Models a sponsor lead progression on the ProgressionV2 base: sponsor id, engagement type, a list
 * of engagements and submitted media strings.
 */
package com.jaldevan.balthazar.android.business.model.progressions

import com.jaldevan.balthazar.android.progressions.model.SponsorAppointmentDate
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import java.util.Date

class SponsorLeadProgression(
    val sponsorId: String?,
    val engagementType: SponsorLeadEngagmentType?,
    val engagements: MutableList<Engagement>,
    var submittedMedias: List<String>? = null
) : ProgressionV2() {

    /**
     * date and appointments are reassignable; appointments defaults to a fresh empty list for each
     * instance.
     */
    data class Engagement(
        var date: Date?,
        val campusId: String? = null,
        val formationId: String? = null,
        val source: String? = null,
        val storyId: String? = null,
        val mediaId: String? = null,
        var appointments: List<SponsorAppointmentDate> = arrayListOf()
    )

}
