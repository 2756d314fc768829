/*
 * Turns a domain Quiz into a DBQuiz row. The id, title and content type fill columns, the
 * constructor's library book id tags the row, and the quiz, converted back to ApiQuiz, is stored
 * as LoganSquare JSON.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content

import com.bluelinelabs.logansquare.LoganSquare
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiQuizInverseMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBQuiz
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.Quiz

class DBQuizMapper(private val libraryBookIdParent: String?) : Mapper<Quiz?, DBQuiz?> {

    override fun map(model: Quiz?): DBQuiz? {
        model?.let { quiz ->
            val dbQuiz = DBQuiz()
            // DBQuizInverseMapper copies this column into fromLibraryBookId, so the value
            // round-trips even though it is set outside the JSON.
            dbQuiz.libraryBookId = libraryBookIdParent
            dbQuiz.id = quiz.id
            dbQuiz.title = quiz.title
            // The column holds the apiValue() string, or null when the quiz has no content type.
            dbQuiz.contentType = quiz.contentType?.apiValue()

            val apiQuiz = ApiQuizInverseMapper().map(quiz)
            dbQuiz.rawJson = LoganSquare.serialize(apiQuiz)

            return dbQuiz
        }
        return null
    }
}
