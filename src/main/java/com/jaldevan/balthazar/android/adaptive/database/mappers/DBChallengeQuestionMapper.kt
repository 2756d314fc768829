/*
 * Builds stored question rows for one challenge. The challenge passed to the constructor supplies
 * challengeId for every question mapped, so the question's own challenge link is never read. A
 * null question gives null.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallengeQuestion
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion
import com.jaldevan.balthazar.android.core.mappers.Mapper

/**
 * Each instance is tied to one challenge, so questions from another challenge need a new mapper.
 */
class DBChallengeQuestionMapper(private val fromChallenge: Challenge) : Mapper<ChallengeQuestion?, DBChallengeQuestion?> {
    override fun map(model: ChallengeQuestion?): DBChallengeQuestion? {
        model?.let {
            val dbChallengeQuestion = DBChallengeQuestion()
            dbChallengeQuestion.id = it.id
            dbChallengeQuestion.group = it.group
            dbChallengeQuestion.badge = it.badge
            dbChallengeQuestion.uniqueDifficultyParameter = it.uniqueDifficultyParameter
            dbChallengeQuestion.challengeId = fromChallenge.id
            // numberStars is copied as is, and the inverse mapper passes it back last.
            dbChallengeQuestion.numberStars = it.numberStars
            return dbChallengeQuestion
        }
        return null
    }
}
