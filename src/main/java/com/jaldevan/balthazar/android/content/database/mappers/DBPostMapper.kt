/*
 * Turns a Post into a DBPost row. The id, title and content type go into columns, and the rest is
 * stored as ApiPost JSON from ApiPostInverseMapper, tagged with the library book and source given
 * by the caller.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBPost
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.network.entities.ApiPost
import com.jaldevan.balthazar.android.content.network.mappers.ApiPostInverseMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.squareup.moshi.Moshi

class DBPostMapper(private val moshi: Moshi,
                   private val libraryBookIdParent: String?,
                   private val fromSource: String?) : Mapper<Post?, DBPost?> {

    override fun map(model: Post?): DBPost? {
        model ?: return null

        val dbPost = DBPost().apply {
            libraryBookId = libraryBookIdParent
            source = fromSource
            id = model.id
            title = model.title
            // A null content type is stored as null, and DBPostInverseMapper then passes that null
            // to ContentType.fromApiValue.
            contentType = model.contentType?.apiValue()
            // id, title and contentType are nulled so the JSON does not duplicate the columns, and
            // the inverse mapper takes them back from there.
            rawJson = moshi.adapter(ApiPost::class.java).toJson(ApiPostInverseMapper()
                    .map(model)?.apply {
                        id = null
                        title = null
                        contentType = null
                    })
        }

        return dbPost
    }

}
