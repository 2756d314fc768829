/*
 * Turns a domain Post into a DBPost row. The id, title and content type are copied into columns,
 * the library book id comes from the constructor, and the whole post is re-expressed as ApiPost
 * and stored as LoganSquare JSON.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content

import com.bluelinelabs.logansquare.LoganSquare
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiPostInverseMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBPost
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.Post

class DBPostMapper(private val libraryBookIdParent: String?) : Mapper<Post?, DBPost?> {

    override fun map(model: Post?): DBPost? {
        model?.let { post ->
            val dbPost = DBPost()
            dbPost.libraryBookId = libraryBookIdParent
            dbPost.id = post.id
            dbPost.title = post.title
            // The column holds the apiValue() string, or null when the post has no content type.
            dbPost.contentType = post.contentType?.apiValue()

            // DBPostInverseMapper parses rawJson back as ApiPost, so it must stay in that format.
            val apiPost = ApiPostInverseMapper().map(post)
            dbPost.rawJson = LoganSquare.serialize(apiPost)

            return dbPost
        }
        return null
    }
}
