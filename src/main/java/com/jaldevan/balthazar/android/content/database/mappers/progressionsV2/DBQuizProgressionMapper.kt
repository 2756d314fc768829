/*
 * Builds a DBQuizProgression from a ProgressionV2 by copying member, content id and raw data, and
 * converting the type and update date to strings.
 */
package com.jaldevan.balthazar.android.content.database.mappers.progressionsV2

import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBQuizProgression
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

class DBQuizProgressionMapper : Mapper<ProgressionV2?, DBQuizProgression?> {

    override fun map(model: ProgressionV2?): DBQuizProgression? {
        if (model == null) return null
        val dbQuizProgression = DBQuizProgression()
        dbQuizProgression.member = model.member
        dbQuizProgression.contentId = model.contentId
        // The enum is stored as its API string, so a null type gives a null column.
        dbQuizProgression.type = model.type?.apiValue()
        dbQuizProgression.data = model.rawData
        // The date is stored as the text that ISO8601DateFormatter produces, not as a date value.
        dbQuizProgression.userUpdateAt = ISO8601DateFormatter.formatDate(model.userUpdatedAtDate)
        return dbQuizProgression
    }
}
