/*
 * Converts a domain Quiz into a DBQuiz row for a fixed parent book: id, title and the content
 * type's API string go into columns, and the rest goes through ApiQuizInverseMapper and Moshi into
 * rawJson.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBQuiz
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.network.entities.ApiQuiz
import com.jaldevan.balthazar.android.content.network.mappers.ApiQuizInverseMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

class DBQuizMapper(private val moshi: Moshi, private val libraryBookIdParent: String?) :
    Mapper<Quiz?, DBQuiz?> {

    override fun map(model: Quiz?): DBQuiz? {
        if (model == null) return null
        val dbQuiz = DBQuiz().apply {
            libraryBookId = libraryBookIdParent
            id = model.id
            title = model.title
            contentType = model.contentType?.apiValue()
        }
        val apiQuizAdapter = moshi.adapter(ApiQuiz::class.java)
        dbQuiz.rawJson =
            apiQuizAdapter.toJson(ApiQuizInverseMapper().map(model)?.apply {
                id = null
                title = null
                contentType = null
                questions = null
            })
        return dbQuiz
    }
}
