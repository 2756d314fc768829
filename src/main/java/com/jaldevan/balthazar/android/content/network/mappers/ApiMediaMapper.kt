/*
 * Builds an app Media from a nullable network ApiMedia and returns null when there is none. Flags
 * are read so that null means false. The group name comes from whichever of two network fields is
 * filled.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaType
import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiMediaMapper : Mapper<ApiMedia?, Media?>
{
    override fun map(model: ApiMedia?): Media?
    {
        if (model == null)
            return null

            val forceSync = model.forceSync ?: false

        // A non-empty groupName wins. Otherwise the nested group's non-empty name is used, so
        // groupName "" with group name "A" gives "A". If both are empty, the name stays null.
        var groupName: String? = null
        if (!model.groupName.isNullOrEmpty()) {
            groupName = model.groupName
        } else if (model.group != null && !model.group?.name.isNullOrEmpty()) {
            groupName = model.group?.name
        }

        val id = model.id
        val mimeType = model.mime
        val typeName = MediaType.fromApiValue(model.type)
        val url = model.url
        val urlCompressed = model.urlCompressed
        val urlCompressedFallback = model.urlCompressedFallback
        val thumbnailUrl = model.appThumbnailUrl
        val onDemand = model.onDemand == true
        val doNotForceColorization = model.doNotForceColorization == true
        val scaleToFit = model.scaleToFit == true
        val expirationDays = model.expirationDays
        val width = model.width
        val height = model.height
        // The arguments are positional, so they must follow the order of the Media constructor.
        // Swapping two values of the same type, such as width and height, could still compile and
        // silently mix them up.
        return Media(id, url, urlCompressed, urlCompressedFallback, thumbnailUrl,
            mimeType, typeName, width, height, forceSync, onDemand, doNotForceColorization, scaleToFit, groupName, expirationDays)
    }
}
