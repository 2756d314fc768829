/*
 * Rebuilds a domain Question from a DBQuestion row by parsing rawJson with Moshi into an
 * ApiQuestion, mapping that through ApiQuestionMapper, then overlaying the id and quizId columns.
 * It returns null when the row, the parsed JSON or the mapped question is null.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBQuestion
import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.content.network.entities.ApiQuestion
import com.jaldevan.balthazar.android.content.network.mappers.ApiQuestionMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

class DBQuestionInverseMapper(private val moshi: Moshi) : Mapper<DBQuestion?, Question?> {

    override fun map(model: DBQuestion?): Question? {
        var resultQuestion: Question? = null
        if(model != null) {
            val apiQuestionAdapter = moshi.adapter(ApiQuestion::class.java)
            val apiQuestion = apiQuestionAdapter.fromJson(model.rawJson ?: "")
            if(apiQuestion != null) {
                val question = ApiQuestionMapper().map(apiQuestion)
                if(question != null) {
                    // quizzId comes from the column because DBQuestionMapper nulls it out of the
                    // stored JSON.
                    resultQuestion = question.copy(id = model.id, quizzId = model.quizId)
                    if(resultQuestion != null) {
                        // copy() carries only primary-constructor properties, so irt is set again
                        // to keep the value held on the mapped question.
                        resultQuestion.irt = question.irt
                    }
                }
            }
        }
        return resultQuestion
    }
}
