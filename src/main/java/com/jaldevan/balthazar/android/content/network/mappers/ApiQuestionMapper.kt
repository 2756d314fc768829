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

        // Choices and medias that fail to map are dropped, so the lists can be shorter than the
        // API arrays but never contain nulls.
        val questionChoices = ListMapper(ApiQuestionChoiceMapper()).map(model.choices).filterNotNull()
        val questionMedias = ListMapper(ApiChildMapper()).map(model.medias).filterNotNull()

        // Field names cross over: content becomes title, name becomes type and title becomes hint.
        // Keep this pairing when editing either side.
        val question = Question(id = model.id,
            title = model.content,
            type = model.name,
            hint = model.title,
            explanation = model.explanation,
            multipleChoice = model.allowMultipleResponses ?: false,
            quizId = model.quizzId,
            pageNumber = model.index ?: 0,
            choiceList = questionChoices,
            mediaList = questionMedias,
            surveyType = QuestionSurveyType.fromApiValue(model.surveyType)
        )
        // irt is set after construction because it is a property and not a constructor argument.
        question.irt = model.irt
        return question
    }
}
