/*
 * Restores a domain Post from a DBPost row by parsing its rawJson with LoganSquare into ApiPost
 * and converting that with ApiPostMapper, which reverses DBPostMapper.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content

import com.bluelinelabs.logansquare.LoganSquare
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPost
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiPostMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBPost
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.Post

class DBPostInverseMapper : Mapper<DBPost?, Post?> {
    override fun map(model: DBPost?): Post? {
        var post : Post? = null
        model?.let {
            val jsonPost = LoganSquare.parse(it.rawJson, ApiPost::class.java)
            // A null row or a null parse result leaves post null. None of the row's columns, such
            // as title or libraryBookId, are applied to the result.
            jsonPost?.let {
                post = ApiPostMapper().map(jsonPost)
            }
        }
        return post
    }
}
