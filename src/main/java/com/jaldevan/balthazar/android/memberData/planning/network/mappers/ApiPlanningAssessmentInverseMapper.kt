/*
 * Converts a domain PlanningAssessment into its network entity for sending. It copies the ids,
 * copies the chapter ids into a new mutable list, and formats the date as a string through
 * ISO8601DateFormatter.
 */
package com.jaldevan.balthazar.android.memberData.planning.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.network.entities.ApiPlanningAssessment

class ApiPlanningAssessmentInverseMapper :
    Mapper<PlanningAssessment?, ApiPlanningAssessment?> {

    override fun map(model: PlanningAssessment?): ApiPlanningAssessment? {
        // A null model maps to a null entity.
        model ?: return null
        return ApiPlanningAssessment().apply {
            uuid = model.uuid
            disciplineId = model.disciplineId
            libraryBookId = model.libraryBookId
            chaptersIds = model.chaptersIds.toMutableList()
            assessmentDate = ISO8601DateFormatter.formatDate(model.assessmentDate)
        }
    }
}
