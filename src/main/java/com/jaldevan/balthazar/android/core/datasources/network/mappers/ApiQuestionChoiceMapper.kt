/*
 * Builds a domain QuestionChoice from an ApiQuestionChoice, as the reverse of
 * ApiQuestionChoiceInverseMapper.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers

import com.jaldevan.balthazar.android.content.network.entities.ApiQuestionChoice
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.QuestionChoice

class ApiQuestionChoiceMapper : Mapper<ApiQuestionChoice?, QuestionChoice?> {

    override fun map(model: ApiQuestionChoice?): QuestionChoice? {
        if (model == null){
            return null
        }

        // A choice sent without a weight is given weight 0; content, explanation and dimension are
        // passed through unchanged.
        return QuestionChoice(
                model.content,
                model.weight ?: 0,
                model.explanation,
                model.dimension
        )
    }
}
