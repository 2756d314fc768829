/*
 * Builds a new DBExerciseProgression row from a ProgressionV2, copying member, content id and raw
 * data as they are, storing the type as its API value and the user update date as an ISO 8601
 * string; a null model gives null.
 */
package com.jaldevan.balthazar.android.content.database.mappers.progressionsV2

import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBExerciseProgression
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

class DBExerciceProgressionMapper : Mapper<ProgressionV2?, DBExerciseProgression?> {

    override fun map(model: ProgressionV2?): DBExerciseProgression? {
        if (model == null) return null

        return DBExerciseProgression().apply {
            member = model.member
            contentId = model.contentId
            // A null type leaves the column null instead of failing.
            type = model.type?.apiValue()
            data = model.rawData
            userUpdateAt = ISO8601DateFormatter.formatDate(model.userUpdatedAtDate)
        }
    }
}
