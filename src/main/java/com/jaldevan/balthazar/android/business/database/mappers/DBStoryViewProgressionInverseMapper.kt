/*
 * Rebuilds a SponsorStoryViewedProgression from a DBSponsorStoryProgression, reversing
 * DBStoryViewProgressionMapper. The submitted medias come from the data map, and member,
 * contentId, raw data, date, type and active are copied over.
 */
package com.jaldevan.balthazar.android.business.database.mappers

import com.jaldevan.balthazar.android.business.database.entities.DBSponsorStoryProgression
import com.jaldevan.balthazar.android.business.model.progressions.SponsorStoryViewedProgression
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type

class DBStoryViewProgressionInverseMapper : Mapper<DBSponsorStoryProgression?, SponsorStoryViewedProgression?> {

    override fun map(model: DBSponsorStoryProgression?): SponsorStoryViewedProgression? {
        if (model == null) {
            return null
        }
        val submittedMedias = model.data?.get("submittedMedias") as? List<String?>
        // Null entries are dropped and a missing list becomes empty, so submittedMedias is never
        // null here.
        val progression = SponsorStoryViewedProgression(submittedMedias = submittedMedias?.filterNotNull() ?: emptyList())
        progression.member = model.member
        progression.contentId = model.contentId
        // The full map is kept as rawData, so DBStoryViewProgressionMapper writes it back
        // unchanged.
        progression.rawData = model.data
        progression.userUpdatedAtDate = ISO8601DateFormatter.parseISOString(model.userUpdateAt)
        progression.type = ProgressionV2Type.fromApiValue(model.type)
        progression.active = model.active
        return progression
    }
}
