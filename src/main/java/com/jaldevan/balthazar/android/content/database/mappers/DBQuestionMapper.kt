/*
 * Turns an ApiQuestion into a DBQuestion row for a fixed parent book, moving id and quizzId into
 * columns and serializing the rest with Moshi into rawJson.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBQuestion
import com.jaldevan.balthazar.android.content.network.entities.ApiQuestion
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

class DBQuestionMapper(private val moshi: Moshi, private val libraryBookIdParent: String?) : Mapper<ApiQuestion?, DBQuestion?> {

    override fun map(model: ApiQuestion?): DBQuestion? {
        if(model == null) return null
        val apiQuestionAdapter = moshi.adapter(ApiQuestion::class.java)
        val dbQuestion = DBQuestion()
        dbQuestion.libraryBookId = this.libraryBookIdParent
        dbQuestion.id = model.id
        dbQuestion.quizId = model.quizzId
        // Mutates the caller's ApiQuestion: false becomes null, so Moshi's default null-skipping
        // leaves the key out of the JSON.
        model.allowMultipleResponses = if(model.allowMultipleResponses == true) true else null
        // Cleared after being copied to the column, so the JSON holds no duplicate;
        // DBQuestionInverseMapper restores it.
        model.quizzId = null
        dbQuestion.rawJson = apiQuestionAdapter.toJson(model)
        return dbQuestion
    }
}
