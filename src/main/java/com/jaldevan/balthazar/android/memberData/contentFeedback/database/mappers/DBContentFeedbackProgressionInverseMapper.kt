/*
 * Converts a stored feedback progression back into a ProgressionV2, turning the type string into
 * an enum value and the date string into a date; objectId and isSynced are not carried over.
 */
package com.jaldevan.balthazar.android.memberData.contentFeedback.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.contentFeedback.database.entities.DBContentFeedbackProgression
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type

class DBContentFeedbackProgressionInverseMapper : Mapper<DBContentFeedbackProgression?, ProgressionV2?> {

    override fun map(dbProgression: DBContentFeedbackProgression?): ProgressionV2? {

        // A null record yields null rather than an empty progression.
        dbProgression ?: return null

        val progression = ProgressionV2()
        progression.member = dbProgression.member
        progression.contentId = dbProgression.contentId
        // The map reference is assigned as is, so the record and the progression share the same
        // map.
        progression.rawData = dbProgression.data
        progression.userUpdatedAtDate = ISO8601DateFormatter.parseISOString(dbProgression.userUpdateAt)
        progression.type = ProgressionV2Type.fromApiValue(dbProgression.type)

        return progression
    }
}
