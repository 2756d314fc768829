/*
 * Converts a domain QuestionChoice into the ApiQuestionChoice network entity. It copies content,
 * weight and explanation and writes dimensionId to the dimension field; a null choice gives null.
 * ApiQuestionInverseMapper uses it through a ListMapper for a question's choices.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers

import com.jaldevan.balthazar.android.content.network.entities.ApiQuestionChoice
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.QuestionChoice

class ApiQuestionChoiceInverseMapper : Mapper<QuestionChoice?, ApiQuestionChoice?> {
    override fun map(model: QuestionChoice?): ApiQuestionChoice? {
        if (model == null){
            return null
        }

        val apiQuestionChoice = ApiQuestionChoice()
        apiQuestionChoice.content = model.content
        apiQuestionChoice.weight = model.weight
        apiQuestionChoice.explanation = model.explanation
        apiQuestionChoice.dimension = model.dimensionId

        return apiQuestionChoice
    }
}
