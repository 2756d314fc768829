/*
 * Turns a network question choice into its model, the reverse of ApiQuestionChoiceInverseMapper; a
 * null entity gives null.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.QuestionChoice
import com.jaldevan.balthazar.android.content.network.entities.ApiQuestionChoice
import com.jaldevan.balthazar.android.core.mappers.Mapper

/**
 * Convert a [ApiQuestionChoice] into one [QuestionChoice]
 */
class ApiQuestionChoiceMapper : Mapper<ApiQuestionChoice?, QuestionChoice?> {
    override fun map(model: ApiQuestionChoice?): QuestionChoice? {
        if (model == null) {
            return null
        }

        // A missing weight becomes 0, so a choice read without a weight is later sent back with
        // weight 0 rather than none.
        return QuestionChoice(
            content = model.content,
            weight = model.weight ?: 0,
            explanation = model.explanation,
            dimensionId = model.dimension
        )

    }
}
