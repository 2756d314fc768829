/*
 * Stores an ApiQuestion, not a domain Question, as a DBQuestion row, so unlike the other content
 * mappers it serializes the input as it is and needs no inverse API mapper first.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content

import com.bluelinelabs.logansquare.LoganSquare
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBQuestion
import com.jaldevan.balthazar.android.core.mappers.Mapper

class DBQuestionMapper(private val libraryBookIdParent: String?) : Mapper<ApiQuestion?, DBQuestion?> {

    override fun map(model: ApiQuestion?): DBQuestion? {
        model?.let { apiQuestion ->
            val dbQuestion = DBQuestion()
            dbQuestion.libraryBookId = libraryBookIdParent
            dbQuestion.id = apiQuestion.id
            // The API's quizzId is copied into the quizId column, which links the row to a quiz
            // without parsing rawJson.
            dbQuestion.quizId = apiQuestion.quizzId
            dbQuestion.rawJson = LoganSquare.serialize(apiQuestion)
            return dbQuestion
        }
        return null
    }
}
