/*
 * Converts an API coaching objective into the domain model and drops any objective whose value is
 * empty.
 */
package com.jaldevan.balthazar.android.memberData.coaching.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.network.entities.ApiCoachingObjective

/**
 * Maps an ApiCoachingObjective POJO to a CoachingObjective
 */
class ApiCoachingObjectiveMapper : Mapper<ApiCoachingObjective?, CoachingObjective?> {

    override fun map(model: ApiCoachingObjective?): CoachingObjective? {
        return model?.let {
            if (!TextUtils.isEmpty(it.value)) {
                // return@map leaves map with the objective; a null id or name becomes an empty
                // string, while minutesPerWeek passes through as is.
                return@map CoachingObjective(it.id ?: "", it.value ?: "", it.name ?: "", it.minutesPerWeek)
            }
            // An empty value gives null, so callers must handle a missing objective.
            return@let null
        }
    }
}
