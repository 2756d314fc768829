/*
 * Reads a network quiz entity into the Quiz model, the counterpart of ApiQuizInverseMapper.
 * Questions become bare ContentChild references of type QUESTION, taken from questionIds or, for
 * older responses, from full question objects. Media go through ApiChildMapper, dimensions get
 * empty strings for a missing id or name, and null lists, flags and result posts turn into empty
 * lists or false.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.Dimension
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.network.entities.ApiQuiz
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildMapper

/**
 * Converts a [ApiQuiz] into one [Quiz]
 */
class ApiQuizMapper : Mapper<ApiQuiz?, Quiz?> {
    override fun map(model: ApiQuiz?): Quiz? {
        if (model == null) {
            return null
        }

        // Map children
        val mediaListContentChild =
            ListMapper(ApiChildMapper())

        // Compatibility for old quiz responses
        // Support arrays questionIds and questions.
        // No need for ListMapper
        val questionList: List<ContentChild>
        // questionIds wins when non-empty, the questions array is read only as a fallback, and
        // neither gives an empty list; for example questionIds ["a","b"] yields two QUESTION
        // children even when questions is also set.
        if (!model.questionIds.isNullOrEmpty()) {
            questionList =
                model.questionIds?.map { ContentChild(it, ContentChildType.QUESTION) }?.toList() ?: emptyList()
        } else if (!model.questions.isNullOrEmpty()) {
            questionList =
                model.questions?.map { ContentChild(it.id, ContentChildType.QUESTION) }?.toList() ?: emptyList()
        } else {
            questionList = emptyList()
        }

        // The mix flags compare with true, so null reads as false; media dropped by the child
        // mapper and null result post ids are filtered out.
        return Quiz(
            id = model.id,
            contentType = ContentType.fromApiValue(model.contentType),
            title = model.title,
            content = model.content,
            challengeWebLink = model.challengeWebLink,
            mixAnswers = model.mixAnswers == true,
            mixQuestions = model.mixQuestions == true,
            mediaList = mediaListContentChild.map(model.medias)?.filterNotNull() ?: emptyList(),
            questionList = questionList,
            dimensionsList = model.dimensions?.map {
                // A missing dimension id or name becomes an empty string; min and max pass through
                // unchanged.
                Dimension(
                    it.id ?: "",
                    it.name ?: "",
                    it.min,
                    it.max
                )
            }?.toList() ?: emptyList(),
            dimensionTestResultsPostsIds = model.resultPosts?.filterNotNull() ?: emptyList(),
            endOfQuizContent = model.endOfQuizContent,
            endOfQuizContentOpenUrlInExternalBrowser = model.openEndOfQuizURLinExternalBrowser,
            dynamicExerciceType = model.dynamicExerciceType
        ).apply {
            irt = model.irt
        }
    }
}
