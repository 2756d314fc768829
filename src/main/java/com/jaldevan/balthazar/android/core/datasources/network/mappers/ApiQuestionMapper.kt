/*
 * Builds a domain Question from an ApiQuestion, as the reverse of ApiQuestionInverseMapper.
 * Choices go through ApiQuestionChoiceMapper and media references through ApiChildMapper, each
 * inside a ListMapper.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.Question

class ApiQuestionMapper : Mapper<ApiQuestion?, Question?> {

    override fun map(model: ApiQuestion?): Question? {
        if (model == null){
            return null
        }

        val choiceMapper = ApiQuestionChoiceMapper()
        val choices = ListMapper(choiceMapper).map(model.choices)

        val childMapper = ApiChildMapper()
        val medias = ListMapper(childMapper).map(model.medias)

        // Gaps are filled with defaults: a missing allowMultipleResponses becomes false and a
        // missing index becomes 0. Null lists and null entries are cleaned into lists without
        // nulls. The constructor takes content before name and title.
        val question = Question(
                model.id,
                model.content,
                model.name,
                model.title,
                model.explanation,
                model.allowMultipleResponses ?: false,
                model.quizzId,
                model.index ?: 0,
                choices?.filterNotNull() ?: listOf(),
                medias?.filterNotNull() ?: listOf()
        )
        // irt is not a constructor parameter, so it is assigned after construction.
        question.irt = model.irt
        return question
    }

}
