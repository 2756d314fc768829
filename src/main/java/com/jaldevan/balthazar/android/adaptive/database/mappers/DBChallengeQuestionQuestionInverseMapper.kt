/*
 * Recreates a ChallengeQuestion from its stored row, and gives null for null input.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallengeQuestion
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion
import com.jaldevan.balthazar.android.core.mappers.Mapper

class DBChallengeQuestionQuestionInverseMapper : Mapper<DBChallengeQuestion?, ChallengeQuestion?> {
    override fun map(model: DBChallengeQuestion?): ChallengeQuestion? {
        model?.let {
            // Badge comes before group here, the reverse of the forward mapper's order, and a null
            // difficulty parameter becomes 0f.
            return ChallengeQuestion(
                it.id,
                it.badge,
                it.group,
                it.uniqueDifficultyParameter ?: 0f,
                it.challengeId,
                it.numberStars
            )
        }
        return null
    }
}
