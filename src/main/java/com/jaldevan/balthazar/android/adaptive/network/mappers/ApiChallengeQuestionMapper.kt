/*
 * Converts a nullable network challenge question into a ChallengeQuestion, taking the challenge id
 * from the constructor rather than from the question entity, so one mapper instance serves all
 * questions of one challenge.
 */
package com.jaldevan.balthazar.android.adaptive.network.mappers

import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion
import com.jaldevan.balthazar.android.adaptive.network.entities.challenge.ApiChallengeQuestion
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiChallengeQuestionMapper(val challengeId: String?): Mapper<ApiChallengeQuestion?, ChallengeQuestion?> {

    override fun map(model: ApiChallengeQuestion?): ChallengeQuestion? {
        // Null input maps to null; ApiChallengeMapper drops such results with filterNotNull.
        if (model == null) {
            return null
        }

        return ChallengeQuestion(
            id = model.id,
            badge = model.badge,
            group = model.group,
            uniqueDifficultyParameter = model.uniqueDifficultyParameter,
            challengeId = challengeId,
            numberStars = model.numberStars
        )
    }

}
