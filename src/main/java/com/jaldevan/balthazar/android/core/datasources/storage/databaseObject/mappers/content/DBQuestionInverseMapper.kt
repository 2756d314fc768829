/*
 * Rebuilds a domain Question from a DBQuestion row. LoganSquare parses rawJson into ApiQuestion,
 * and ApiQuestionMapper converts that. The JSON is the ApiQuestion that DBQuestionMapper
 * serialized directly, without a domain step.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content

import com.bluelinelabs.logansquare.LoganSquare
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiQuestionMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBQuestion
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.Question

class DBQuestionInverseMapper : Mapper<DBQuestion?, Question?> {
    override fun map(model: DBQuestion?): Question? {
        var question : Question? = null
        model?.let {
            val jsonQuestion = LoganSquare.parse(it.rawJson, ApiQuestion::class.java)
            // A null row or a null parse result returns null, and the row's id, quizId and
            // libraryBookId columns are not read.
            jsonQuestion?.let {
                question = ApiQuestionMapper().map(jsonQuestion)
            }
        }
        return question
    }
}
