/*
 * Turns a stored progression row back into a ProgressionV2. It parses the ISO 8601 date string
 * into a date and resolves the type string through ProgressionV2Type. It reverses
 * DBParcoursupFormationProgressionMapper, except that isSynced and objectId are not carried over.
 */
package com.jaldevan.balthazar.android.parcoursup.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.parcoursup.database.entities.DBParcoursupFormationProgression
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type

class DBParcoursupFormationProgressionInverseMapper :
    Mapper<DBParcoursupFormationProgression?, ProgressionV2?> {

    override fun map(model: DBParcoursupFormationProgression?): ProgressionV2? {
        // A null row yields null rather than an empty progression.
        model ?: return null

        val result = ProgressionV2().apply {
            member = model.member
            contentId = model.contentId
            rawData = model.data
            userUpdatedAtDate = ISO8601DateFormatter.parseISOString(model.userUpdateAt)
            type = ProgressionV2Type.fromApiValue(model.type)
            active = model.active
        }

        return result
    }
}
