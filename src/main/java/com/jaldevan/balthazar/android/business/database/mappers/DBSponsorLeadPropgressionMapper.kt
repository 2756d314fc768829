/*
 * Encodes a SponsorLeadProgression into the data map that DBSponsorLeadProgressionInverseMapper
 * reads back, using the same keys for the progression, for each engagement and for each
 * appointment.
 */
package com.jaldevan.balthazar.android.business.database.mappers

import com.jaldevan.balthazar.android.business.model.progressions.SponsorLeadProgression
import com.jaldevan.balthazar.android.core.utils.format.DateFormatter
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

fun toProgressionData(model: SponsorLeadProgression): Map<String, Any?> {
    val data = mutableMapOf<String, Any?>()
    // A blank sponsorId such as "  " is left out, so reading the map back gives a null sponsorId.
    if (model.sponsorId.isNullOrBlank().not()) {
        data.put("sponsorId", model.sponsorId)
    }
    if (model.submittedMedias.isNullOrEmpty().not()) {
        data.put("submittedMedias", model.submittedMedias ?: emptyList<String>())
    }
    // The engagements key is always written, and holds an empty list when there are no
    // engagements.
    data.put("engagements", model.engagements.map { engagement ->
        val engagementData = mutableMapOf<String, Any?>(
            "date" to ISO8601DateFormatter.formatDate(engagement.date),
            "campusId" to engagement.campusId,
            "formationId" to engagement.formationId,
            "source" to engagement.source,
            "storyId" to engagement.storyId,
            "mediaId" to engagement.mediaId
        )
        // Empty appointments are left out; the inverse mapper turns a missing list back into an
        // empty one, so the round trip keeps it empty.
        if (engagement.appointments.isNotEmpty()) {
            engagementData.put("appointments", engagement.appointments.map { appointmentDate ->
                val slot = appointmentDate.slot
                val day = appointmentDate.selectedDate
                mapOf(
                    "slot" to slot?.apiValue,
                    "day" to DateFormatter.formatDate(day?.time)
                )
            }.toList())
        }
        engagementData
    }.toList())
    return data
}
