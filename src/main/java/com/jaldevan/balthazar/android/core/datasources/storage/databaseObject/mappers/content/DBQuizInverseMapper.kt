/*
 * Restores a domain Quiz from a DBQuiz row. LoganSquare parses rawJson into ApiQuiz, ApiQuizMapper
 * converts that, and then the row's libraryBookId is set as fromLibraryBookId.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content

import com.bluelinelabs.logansquare.LoganSquare
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiQuizMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBQuiz
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.Quiz

class DBQuizInverseMapper : Mapper<DBQuiz?, Quiz?> {
    override fun map(model: DBQuiz?): Quiz? {
        var quiz : Quiz? = null
        model?.let {
            val jsonQuiz = LoganSquare.parse(it.rawJson, ApiQuiz::class.java)
            jsonQuiz?.let {
                quiz = ApiQuizMapper().map(jsonQuiz)
                // This value comes from the row column, not from the JSON, so it reflects the book
                // id that DBQuizMapper was built with. A null row or a null parse result leaves
                // quiz null.
                quiz?.fromLibraryBookId = model.libraryBookId
            }
        }
        return quiz
    }
}
