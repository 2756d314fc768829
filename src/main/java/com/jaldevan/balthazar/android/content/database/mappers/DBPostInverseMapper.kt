/*
 * Restores a Post from a stored row. It parses rawJson into an ApiPost, maps it with
 * ApiPostMapper, then overrides id, title and content type from the columns, since DBPostMapper
 * nulls them in the JSON.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBPost
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.network.entities.ApiPost
import com.jaldevan.balthazar.android.content.network.mappers.ApiPostMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.squareup.moshi.Moshi

class DBPostInverseMapper(private val moshi: Moshi) : Mapper<DBPost?, Post?> {

    override fun map(model: DBPost?): Post? {
        model ?: return null

        val post = moshi.adapter(ApiPost::class.java).fromJson(model.rawJson ?: "")?.let {
            ApiPostMapper().map(it)
        }?.apply {
            fromLibraryBookId = model.libraryBookId
        }?.let { mappedPost ->
            mappedPost.copy(
                    id = model.id,
                    title = model.title,
                    contentType = ContentType.fromApiValue(model.contentType)
            ).apply {
                // These are set again from mappedPost so the copied post keeps the test values
                // parsed from the JSON.
                testSpheres = mappedPost.testSpheres
                testAnalysisMessages = mappedPost.testAnalysisMessages
            }
        }

        return post
    }

}
