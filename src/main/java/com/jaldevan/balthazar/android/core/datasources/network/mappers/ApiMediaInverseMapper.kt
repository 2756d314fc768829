/*
 * Converts a domain Media into the ApiMedia network entity by copying fields one to one. The media
 * type is written as its API value, mimeType becomes mime, and thumbnailUrl becomes
 * appThumbnailUrl.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiMedia
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.media.Media

class ApiMediaInverseMapper : Mapper<Media?, ApiMedia?> {

    override fun map(model: Media?): ApiMedia? {
        if (model == null) {
            return null
        }

        val apiMedia = ApiMedia()
        apiMedia.id = model.id
        apiMedia.type = model.typeName?.apiValue
        apiMedia.url = model.url
        apiMedia.urlCompressed = model.urlCompressed
        apiMedia.urlCompressedFallback = model.urlCompressedFallback
        apiMedia.mime = model.mimeType
        apiMedia.forceSync = model.forceSync
        apiMedia.onDemand = model.onDemand
        apiMedia.doNotForceColorization = model.doNotForceColorization
        apiMedia.appThumbnailUrl = model.thumbnailUrl
        // A group entity is created only when the media has a group. Otherwise group keeps the
        // value ApiMedia gives it by default.
        if (model.mediaGroup != null) {
            apiMedia.group = ApiMedia.ApiMediaGroup()
            // The !! assertions rely on the null check above. mediaGroup is read again on each
            // line, so it must not change in between.
            apiMedia.group.id = model.mediaGroup!!.id
            apiMedia.group.name = model.mediaGroup!!.name
        }
        return apiMedia
    }
}
