/*
 * Converts a domain planning assessment into a database entity. It stamps the entity with the
 * member id given at construction and writes the date as an ISO 8601 string.
 */
package com.jaldevan.balthazar.android.memberData.planning.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.planning.database.entities.DBPlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment

class DBPlanningAssessmentInverseMapper(private val memberId: String?) : Mapper<PlanningAssessment?, DBPlanningAssessment?> {

    override fun map(model: PlanningAssessment?): DBPlanningAssessment? {
        // A null model yields null rather than an empty entity.
        if (model == null) return null

        // objectId and toSyncType are not set here, so they keep their defaults of 0 and null.
        return DBPlanningAssessment().apply {
            disciplineId = model.disciplineId
            libraryBookId = model.libraryBookId
            chaptersIds = model.chaptersIds
            assessmentDate = ISO8601DateFormatter.formatDate(model.assessmentDate)
            member = memberId
            uuid = model.uuid
        }
    }
}
