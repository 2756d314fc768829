/*
 * Stores a domain Media as a DBMedia row. The media id and the constructor's library book id
 * become columns, and the media, converted back to ApiMedia, is kept as LoganSquare JSON for
 * DBMediaInverseMapper.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content

import com.bluelinelabs.logansquare.LoganSquare
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiMediaInverseMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBMedia
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.media.Media

class DBMediaMapper(private val libraryBookIdParent: String?) : Mapper<Media?, DBMedia?> {

    override fun map(model: Media?): DBMedia? {
        model?.let { media ->
            val dbMedia = DBMedia()
            dbMedia.libraryBookId = libraryBookIdParent
            dbMedia.id = media.id
            // The JSON holds the API shape, not the domain object, so reading it back needs
            // ApiMediaMapper. A new inverse mapper is created on each call.
            val apiMedia = ApiMediaInverseMapper().map(media)
            dbMedia.rawJson = LoganSquare.serialize(apiMedia)
            return dbMedia
        }
        return null
    }
}
