/*
 * Converts a domain Quiz back into the network ApiQuiz shape, and a null quiz gives null. Plain
 * fields are copied as they are. Questions are reduced to their ids, media and linked parents go
 * through one shared child list mapper, and dimensions are rebuilt as new ApiDimension objects.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiDimension
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.Quiz

class ApiQuizInverseMapper : Mapper<Quiz?, ApiQuiz?> {
    override fun map(model: Quiz?): ApiQuiz? {
        if (model == null) return null
        val mediasMapper = ListMapper(ApiChildInverseMapper())
        return ApiQuiz().apply {
            id = model.id()
            // A missing content type is written as an empty string rather than null.
            contentType = model.contentType?.apiValue() ?: ""
            title = model.title
            content = model.content
            challengeWebLink = model.challengeWebLink
            mixAnswers = model.mixAnswers
            mixQuestions = model.mixQuestions
            // Only question ids are written here, and questions whose id is null are dropped; the
            // embedded question objects are not filled in by this mapper.
            questionIds = model.questionList.mapNotNull { it.id }.toList()
            medias = mediasMapper.map(model.mediaList)
            // Linked parents reuse the same child mapper as media, so both lists take the same
            // child conversion.
            categories = mediasMapper.map(model.linkedParentsList)
            resultPosts = model.dimensionTestResultsPostsIds
            dimensions = model.dimensionsList.map {
                ApiDimension().apply {
                    id = it.id
                    name = it.name
                    min = it.min
                    max = it.max
                }
            }.toList()
            irt = model.irt
        }
    }
}
