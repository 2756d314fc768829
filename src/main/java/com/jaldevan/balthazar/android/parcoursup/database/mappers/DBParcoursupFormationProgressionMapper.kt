/*
 * Converts a ProgressionV2 into a database row. Its date becomes an ISO 8601 string and its type
 * becomes its API value, which are the forms the inverse mapper reads back.
 */
package com.jaldevan.balthazar.android.parcoursup.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.parcoursup.database.entities.DBParcoursupFormationProgression
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

class DBParcoursupFormationProgressionMapper :
    Mapper<ProgressionV2?, DBParcoursupFormationProgression?> {

    override fun map(model: ProgressionV2?): DBParcoursupFormationProgression? {
        // Null input maps to null.
        model ?: return null

        val progression = DBParcoursupFormationProgression().apply {
            member = model.member
            contentId = model.contentId
            // The safe call skips apiValue when the type is null, so the stored type stays null.
            type = model.type?.apiValue()
            data = model.rawData
            userUpdateAt = ISO8601DateFormatter.formatDate(model.userUpdatedAtDate)
            active = model.active
        }

        return progression
    }
}
