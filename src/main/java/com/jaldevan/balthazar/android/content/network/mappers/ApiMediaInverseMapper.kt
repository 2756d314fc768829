/*
 * Converts an app Media into a network ApiMedia, the opposite direction to ApiMediaMapper, and
 * returns null for a null input.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiMediaInverseMapper : Mapper<Media?, ApiMedia?>
{
    override fun map(model: Media?): ApiMedia?
    {
        if (model == null)
            return null

        val result = ApiMedia()
        result.id = model.id
        // A null typeName leaves the type null.
        result.type = model.typeName?.apiValue
        result.url = model.url
        result.urlCompressed = model.urlCompressed
        result.urlCompressedFallback = model.urlCompressedFallback
        result.mime = model.mimeType
        // Each flag is written as true or left null, never as false. ApiMediaMapper reads null as
        // false, so a false flag still comes back as false.
        result.forceSync = if (model.forceSync) true else null
        result.onDemand = if (model.onDemand) true else null
        result.doNotForceColorization = if (model.doNotForceColorization) true else null
        result.scaleToFit = if (model.scaleToFit) true else null
        result.appThumbnailUrl = model.thumbnailUrl
        result.groupName = model.mediaGroupName
        result.expirationDays = model.expirationDays
        result.width = model.width
        result.height = model.height

        return result
    }
}
