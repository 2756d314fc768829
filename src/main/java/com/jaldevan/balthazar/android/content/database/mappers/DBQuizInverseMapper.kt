/*
 * Rebuilds a domain Quiz from a DBQuiz row by parsing rawJson into an ApiQuiz, mapping it with
 * ApiQuizMapper, then overlaying id, title and contentType from columns. It returns null if the
 * row, the parsed JSON or the mapped quiz is null.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBQuiz
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.network.entities.ApiQuiz
import com.jaldevan.balthazar.android.content.network.mappers.ApiQuizMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.squareup.moshi.Moshi

class DBQuizInverseMapper(private val moshi: Moshi) : Mapper<DBQuiz?, Quiz?> {

    override fun map(model: DBQuiz?): Quiz? {
        var resultQuiz: Quiz? = null
        if(model != null) {
            val apiQuizAdapter = moshi.adapter(ApiQuiz::class.java)
            val apiQuiz = apiQuizAdapter.fromJson(model.rawJson ?: "")
            if(apiQuiz != null) {
                val quiz = ApiQuizMapper().map(apiQuiz)
                // The parent book id lives only in the row's column, so it is attached here.
                quiz?.fromLibraryBookId = model.libraryBookId
                if(quiz != null) {
                    // These three are read from columns because DBQuizMapper nulls them in the
                    // stored JSON; contentType is converted back from its API string.
                    resultQuiz = quiz.copy(
                        id = model.id,
                        title = model.title,
                        contentType = ContentType.fromApiValue(model.contentType)
                    )
                    // copy() carries only primary-constructor properties, so irt is set again from
                    // the mapped quiz.
                    if(resultQuiz != null) {
                        resultQuiz.irt = quiz.irt
                    }
                }
            }
        }
        return resultQuiz
    }
}
