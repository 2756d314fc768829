/*
 * Converts a Quiz model into its network entity. Plain fields are copied, questions are reduced to
 * their ids, media go through ApiChildInverseMapper, and dimensions are rebuilt as ApiDimension
 * objects. Empty lists and false mix flags are written as null rather than as empty or false
 * values.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.network.entities.ApiQuiz
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiDimension
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildInverseMapper

/**
 * Converts a [Quiz] into an [ApiQuiz]
 */
class ApiQuizInverseMapper : Mapper<Quiz?, ApiQuiz?> {
    override fun map(model: Quiz?): ApiQuiz? {
        model ?: return null

        val apiMediasAdapter =
            ListMapper(ApiChildInverseMapper())

        val apiQuiz = ApiQuiz()
        apiQuiz.id = model.id()
        apiQuiz.contentType = model.contentType?.apiValue()
        apiQuiz.title = model.title
        apiQuiz.content = model.content
        apiQuiz.challengeWebLink = model.challengeWebLink
        // Only a true flag is written; false becomes null, and ApiQuizMapper reads both null and
        // false back as false.
        apiQuiz.mixAnswers = if (model.mixAnswers) true else null
        apiQuiz.mixQuestions = if (model.mixQuestions) true else null
        // Question children without an id are skipped, so questionIds holds only real ids.
        apiQuiz.questionIds = model.questionList.mapNotNull { it.id }.toList()
        // Media the child mapper returns as null are filtered out; an empty or null result is sent
        // as null.
        apiQuiz.medias = apiMediasAdapter.map(model.mediaList)?.filterNotNull().let { if (it.isNullOrEmpty()) null else it }
        apiQuiz.resultPosts = model.dimensionTestResultsPostsIds.let { if (it.isEmpty()) null else it }
        // Each dimension copies id, name, min and max; an empty list becomes null.
        apiQuiz.dimensions = model.dimensionsList.map { dimension ->
            val apiDimension = ApiDimension()
            apiDimension.id = dimension.id
            apiDimension.name = dimension.name
            apiDimension.min = dimension.min
            apiDimension.max = dimension.max

            apiDimension
        }.toList().let { if (it.isEmpty()) null else it }
        apiQuiz.irt = model.irt

        apiQuiz.endOfQuizContent = model.endOfQuizContent
        apiQuiz.openEndOfQuizURLinExternalBrowser = model.endOfQuizContentOpenUrlInExternalBrowser

        apiQuiz.dynamicExerciceType = model.dynamicExerciceType

        return apiQuiz
    }
}
