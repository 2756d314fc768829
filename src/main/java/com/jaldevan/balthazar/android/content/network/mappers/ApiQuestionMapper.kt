/*
 * Builds a Question model from its network entity, passing the nested choices and media through
 * their own mappers and filling defaults for absent flags and index; a null entity gives null.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.content.model.QuestionSurveyType
import com.jaldevan.balthazar.android.content.network.entities.ApiQuestion
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildMapper

/**
 * Converts a [ApiQuestion] into one [Question]
 */
class ApiQuestionMapper() : Mapper<ApiQuestion?, Question?> {
    override fun map(model: ApiQuestion?): Question? {
        model ?: return null

        // Choices or media that their mappers return as null are dropped, so both lists hold only
        // mapped entries.
        val questionChoices = ListMapper(ApiQuestionChoiceMapper()).map(model.choices).filterNotNull()
        val questionMedias = ListMapper(ApiChildMapper()).map(model.medias).filterNotNull()

        // A missing allowMultipleResponses counts as single choice and a missing index as 0, so a
        // question without an index sorts as the first in its quiz.
        val question = Question(id = model.id,
            content = model.content,
            name = model.name,
            title = model.title,
            explanation = model.explanation,
            isMultichoice = model.allowMultipleResponses ?: false,
            quizzId = model.quizzId,
            indexInQuiz = model.index ?: 0,
            choices = questionChoices,
            mediaList = questionMedias,
            surveyType = QuestionSurveyType.fromApiValue(model.surveyType)
        )
        // irt is not a constructor argument, so it is assigned on the built object before
        // returning.
        question.irt = model.irt
        return question
    }
}
