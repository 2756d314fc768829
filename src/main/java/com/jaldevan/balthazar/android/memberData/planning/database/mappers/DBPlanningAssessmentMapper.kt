/*
 * Converts a stored entity back into the domain model, parsing the ISO 8601 date string. The
 * storage-only fields objectId, member and toSyncType are not carried over.
 */
package com.jaldevan.balthazar.android.memberData.planning.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.planning.database.entities.DBPlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment

class DBPlanningAssessmentMapper : Mapper<DBPlanningAssessment?, PlanningAssessment?> {

    override fun map(model: DBPlanningAssessment?): PlanningAssessment? {
        // A null entity yields null.
        if (model == null) return null

        // A null chaptersIds becomes an empty list because the domain model's list is
        // non-nullable.
        return PlanningAssessment(
            uuid = model.uuid,
            disciplineId = model.disciplineId,
            libraryBookId = model.libraryBookId,
            assessmentDate = ISO8601DateFormatter.parseISOString(model.assessmentDate),
            chaptersIds = model.chaptersIds ?: emptyList()
        )
    }
}
