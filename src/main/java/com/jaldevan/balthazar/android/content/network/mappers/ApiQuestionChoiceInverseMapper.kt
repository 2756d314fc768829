/*
 * Builds the network entity for one question choice from its model, copying content, weight,
 * explanation and dimension field by field; a null model yields null.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.QuestionChoice
import com.jaldevan.balthazar.android.content.network.entities.ApiQuestionChoice
import com.jaldevan.balthazar.android.core.mappers.Mapper

/**
 * Converts a [QuestionChoice] into one [ApiQuestionChoice]
 */
class ApiQuestionChoiceInverseMapper : Mapper<QuestionChoice?, ApiQuestionChoice?> {
    override fun map(model: QuestionChoice?): ApiQuestionChoice? {
        if (model == null) {
            return null
        }

        val apiQuestionChoice = ApiQuestionChoice()
        apiQuestionChoice.content = model.content
        apiQuestionChoice.weight = model.weight
        apiQuestionChoice.explanation = model.explanation
        // The model's dimensionId goes into the entity field named dimension, the same pairing
        // that ApiQuestionChoiceMapper reads back.
        apiQuestionChoice.dimension = model.dimensionId

        return apiQuestionChoice
    }
}
