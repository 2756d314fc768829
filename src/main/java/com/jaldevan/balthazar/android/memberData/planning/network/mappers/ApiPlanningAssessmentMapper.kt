/*
 * Converts a received network entity into a domain PlanningAssessment, passing the fields in
 * constructor order and parsing the date string through ISO8601DateFormatter; a null entity gives
 * null.
 */
package com.jaldevan.balthazar.android.memberData.planning.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.network.entities.ApiPlanningAssessment

class ApiPlanningAssessmentMapper : Mapper<ApiPlanningAssessment?, PlanningAssessment?> {

    override fun map(model: ApiPlanningAssessment?): PlanningAssessment? {
        model ?: return null
        // The chapter id list is passed as the entity's own instance, not a copy.
        return PlanningAssessment(
            model.uuid,
            model.disciplineId,
            model.libraryBookId,
            model.chaptersIds,
            ISO8601DateFormatter.parseISOString(model.assessmentDate)
        )
    }
}
