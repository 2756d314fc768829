/*
 * Rebuilds a SponsorLeadProgression from a stored DBSponsorLeadProgression by reading the lead
 * fields out of the entity's loosely typed data map, which toProgressionData writes with the same
 * keys. map builds the progression from sponsorId, submittedMedias and the engagements that
 * toEngagements decodes, then copies over the shared progression fields. A value of the wrong type
 * in the map is read as null or skipped, so a bad value does not make the mapping fail.
 */
package com.jaldevan.balthazar.android.business.database.mappers

import com.jaldevan.balthazar.android.business.database.entities.DBSponsorLeadProgression
import com.jaldevan.balthazar.android.business.model.progressions.SponsorLeadProgression
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.DateFormatter
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressions.model.SponsorAppointmentDate
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import java.util.Calendar

class DBSponsorLeadProgressionInverseMapper : Mapper<DBSponsorLeadProgression?, SponsorLeadProgression?> {

    override fun map(model: DBSponsorLeadProgression?): SponsorLeadProgression? {
        if (model == null) {
            return null
        }
        val submittedMedias = model.data?.get("submittedMedias") as? List<String?>
        val progression = SponsorLeadProgression(
            sponsorId = model.data?.get("sponsorId") as? String,
            engagementType = SponsorLeadEngagmentType.fromProgressionV2Type(model.type) ?: SponsorLeadEngagmentType.SPONSOR,
            engagements = toEngagements(model),
            submittedMedias = submittedMedias?.filterNotNull()
        )
        progression.member = model.member
        progression.contentId = model.contentId
        // The whole map is kept as rawData, so keys that are not decoded here still go back to
        // DBSponsorLeadProgressionMapper, which stores rawData unchanged as data.
        progression.rawData = model.data
        progression.userUpdatedAtDate = ISO8601DateFormatter.parseISOString(model.userUpdateAt)
        progression.type = ProgressionV2Type.fromApiValue(model.type)
        return progression
    }

    private fun toEngagements(model: DBSponsorLeadProgression): MutableList<SponsorLeadProgression.Engagement> {
        // Entries that are not maps are dropped, and a missing or non-list engagements value gives
        // an empty list, so the result is never null.
        return (model.data?.get("engagements") as? List<*>)?.filterIsInstance<Map<*,*>>()?.map {
            val appointments = (it["appointments"] as? List<*>)
            val date = ISO8601DateFormatter.parseISOString(it["date"] as? String)
            val campusId = it["campusId"] as? String
            val formationId = it["formationId"] as? String
            val source = it["source"] as? String
            val storyId = it["storyId"] as? String
            val mediaId = it["mediaId"] as? String

            SponsorLeadProgression.Engagement(
                date = date,
                campusId = campusId,
                formationId = formationId,
                source = source,
                storyId = storyId,
                mediaId = mediaId,
                appointments = appointments?.filterIsInstance<Map<*,*>>()?.map { appointmentMap ->
                    val day = DateFormatter.parseISOString(appointmentMap["day"] as? String)
                    val dayCalendar = Calendar.getInstance()
                    // When parseISOString returns null for the day, the calendar keeps the current
                    // time from Calendar.getInstance() instead of becoming null.
                    if (day != null) { dayCalendar.setTime(day) }
                    SponsorAppointmentDate(
                        dayCalendar,
                        slot = SponsorAppointmentDate.AppointmentSlot.fromApiValue(appointmentMap["slot"] as? String ?: "")
                    )
                }?.toMutableList() ?: mutableListOf()
            )
        }?.toMutableList() ?: mutableListOf()
    }
}
