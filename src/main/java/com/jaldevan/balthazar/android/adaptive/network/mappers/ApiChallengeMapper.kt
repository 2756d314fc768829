/*
 * Turns a nullable network challenge into the app's Challenge model by copying its fields and
 * converting its question list with a question mapper that stamps every question with this
 * challenge's id.
 */
package com.jaldevan.balthazar.android.adaptive.network.mappers

import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.network.entities.challenge.ApiChallenge
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiChallengeMapper: Mapper<ApiChallenge?, Challenge?> {

    override fun map(model: ApiChallenge?): Challenge? {
        if (model == null) {
            return null
        }

        // Questions that map to null are filtered out, so the model's question list never holds
        // nulls.
        return Challenge(
            id = model.id,
            libraryBookId = model.libraryBook,
            disciplineId = model.discipline,
            title = model.title,
            iconId = model.trophyIcon,
            questions = ListMapper(ApiChallengeQuestionMapper(challengeId = model.id)).map(model.questions).filterNotNull()
        )
    }

}
