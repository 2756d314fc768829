/*
 * Converts a domain Question into the ApiQuestion network entity, renaming isMultichoice to
 * allowMultipleResponses and indexInQuiz to index. Media references go through
 * ApiChildInverseMapper and choices through ApiQuestionChoiceInverseMapper, each wrapped in a new
 * ListMapper. irt is copied as it is.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.Question

class ApiQuestionInverseMapper : Mapper<Question?, ApiQuestion?> {
    override fun map(model: Question?): ApiQuestion? {
        if (model == null){
            return null
        }

        val apiQuestion = ApiQuestion()
        apiQuestion.id = model.id()
        apiQuestion.name = model.name
        apiQuestion.title = model.title
        apiQuestion.content = model.content
        apiQuestion.explanation = model.explanation
        apiQuestion.allowMultipleResponses = model.isMultichoice
        apiQuestion.index = model.indexInQuiz
        apiQuestion.quizzId = model.quizzId

        // Media and choices are mapped by separate ListMapper instances because they hold
        // different element types.
        apiQuestion.medias = ListMapper(ApiChildInverseMapper()).map(model.mediaList())
        apiQuestion.choices = ListMapper(ApiQuestionChoiceInverseMapper()).map(model.choices)

        apiQuestion.irt = model.irt

        return apiQuestion
    }
}
