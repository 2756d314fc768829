/*
 * Converts a domain coaching objective into a new API entity for sending: id, value and minutes
 * per week are copied, the label goes into the entity's name field, and a null input gives null.
 */
package com.jaldevan.balthazar.android.memberData.coaching.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.network.entities.ApiCoachingObjective

/**
 * Maps a CoachingObjective to an ApiCoachingObjective POJO
 */
class ApiCoachingObjectiveInverseMapper : Mapper<CoachingObjective?, ApiCoachingObjective?> {

    override fun map(model: CoachingObjective?): ApiCoachingObjective? {

        return model?.let {
            val apiObjective = ApiCoachingObjective()
            apiObjective.id = it.id
            // ApiCoachingObjectiveMapper reads name back into label, so the two mappers must keep
            // this pairing.
            apiObjective.name = it.label
            apiObjective.value = it.value
            apiObjective.minutesPerWeek = it.minutesPerWeek

            apiObjective
        }
    }
}
