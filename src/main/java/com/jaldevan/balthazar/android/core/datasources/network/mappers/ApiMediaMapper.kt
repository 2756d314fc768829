/*
 * Builds a domain Media from an ApiMedia. The type is resolved through MediaType.fromApiValue, and
 * the URLs, mime type and flags are passed to the constructor by position.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiMedia
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.media.Media
import com.jaldevan.balthazar.android.core.model.content.media.Media.MediaGroup
import com.jaldevan.balthazar.android.content.model.MediaType
import com.jaldevan.balthazar.android.core.utils.TextUtils

class ApiMediaMapper : Mapper<ApiMedia?, Media?> {

    override fun map(model: ApiMedia?): Media? {
        if (model == null) {
            return null
        }

        // A missing forceSync flag counts as false. onDemand and doNotForceColorization are passed
        // through without any default.
        val forceSync = model.forceSync ?: false
        var apiGroup: MediaGroup? = null
        // A group whose name TextUtils reports as empty is dropped even if it has an id, so that
        // media ends up with no group.
        if (model.group != null && !TextUtils.isEmpty(model.group.name)) {
            apiGroup = MediaGroup(model.group.id, model.group.name)
        }
        // The argument order must match the Media constructor, which differs from ApiMedia's field
        // layout; for example, the thumbnail comes right after the fallback URL.
        return Media(
                model.id,
                model.url,
                model.urlCompressed,
                model.urlCompressedFallback,
                model.appThumbnailUrl,
                model.mime,
                MediaType.fromApiValue(model.type),
                forceSync,
                model.onDemand,
                model.doNotForceColorization,
                apiGroup
        )
    }
}
