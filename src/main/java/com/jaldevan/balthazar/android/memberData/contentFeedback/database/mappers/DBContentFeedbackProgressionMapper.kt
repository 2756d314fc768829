/*
 * Builds the storage record for a ProgressionV2, the reverse of the inverse mapper: the type enum
 * becomes its API string and the date is written through the ISO 8601 formatter.
 */
package com.jaldevan.balthazar.android.memberData.contentFeedback.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.contentFeedback.database.entities.DBContentFeedbackProgression
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type

class DBContentFeedbackProgressionMapper : Mapper<ProgressionV2?, DBContentFeedbackProgression?> {

    override fun map(progression: ProgressionV2?): DBContentFeedbackProgression? {

        progression ?: return null

        // objectId and isSynced keep their defaults, 0 and false, so a freshly mapped record
        // starts out marked as not synced.
        val dbContentFeedbackProgression = DBContentFeedbackProgression()
        dbContentFeedbackProgression.member = progression.member
        dbContentFeedbackProgression.contentId = progression.contentId
        // A null type stays null here instead of reaching apiValue.
        dbContentFeedbackProgression.type = progression.type?.apiValue()
        dbContentFeedbackProgression.data = progression.rawData
        dbContentFeedbackProgression.userUpdateAt = ISO8601DateFormatter.formatDate(progression.userUpdatedAtDate)

        return dbContentFeedbackProgression
    }
}
