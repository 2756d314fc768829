/*
 * Builds a domain Quiz from a network ApiQuiz, and a null input gives null. Media and categories
 * pass through child list mappers. Questions become QUESTION-typed ContentChild references, and
 * dimensions become Dimension models. Null lists become empty lists and null entries are dropped.
 * The irt value is assigned to the quiz after it is built rather than passed to the constructor.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.Quiz
import com.jaldevan.balthazar.android.content.model.Dimension

class ApiQuizMapper : Mapper<ApiQuiz?, Quiz?> {
    override fun map(model: ApiQuiz?): Quiz? {
        if (model == null) return null
        // One ApiChildMapper instance serves both the media list mapper and the category list
        // mapper.
        val childMapper = ApiChildMapper()
        val mediaList = ListMapper(childMapper).map(model.medias)
        val categories = ListMapper(childMapper).map(model.categories)
        // Question ids take precedence over embedded questions
        val questions = if (!model.questionIds.isNullOrEmpty()) {
            // For example, questionIds ["a","b"] with embedded questions also present yields
            // QUESTION children a and b and ignores the embedded list. A null or empty questionIds
            // falls through to the embedded questions' ids.
            model.questionIds?.map { ContentChild(id = it, type = ContentChildType.QUESTION) }?.toList()
        } else if (!model.questions.isNullOrEmpty()) {
            model.questions?.map { ContentChild(id = it.id, type = ContentChildType.QUESTION) }?.toList()
        } else {
            // With neither source present the quiz has no questions, and the trailing orEmpty
            // turns a null from the safe calls above into an empty list.
            emptyList()
        }.orEmpty()

        val quiz = Quiz(
                id = model.id,
                contentType = ContentType.fromApiValue(model.contentType),
                title = model.title,
                content = model.content,
                challengeWebLink = model.challengeWebLink,
                mixAnswers = model.mixAnswers,
                mixQuestions = model.mixQuestions,
                questionList = questions.orEmpty(),
                mediaList = mediaList?.filterNotNull().orEmpty(),
                linkedParentsList = categories?.filterNotNull().orEmpty(),
                dimensionsList = model.dimensions?.map {
                    // A missing dimension id or name becomes an empty string, while min and max
                    // pass through unchanged.
                    Dimension(
                            id = it.id.orEmpty(),
                            name = it.name.orEmpty(),
                            max = it.max,
                            min = it.min
                    )
                }?.toList().orEmpty(),
                dimensionTestResultsPostsIds = model.resultPosts?.filterNotNull().orEmpty()
        )
        quiz.irt = model.irt

        return quiz
    }
}
