/*
 * Models one parcelable media item of a content: its source, compressed and fallback URLs,
 * thumbnail, MIME type, media type, sync flags and optional group. downloadUrl chooses which
 * address to fetch, and hasDifferentFallbackUrl checks the fallback against that same choice, so
 * both stay in step.
 */
package com.jaldevan.balthazar.android.core.model.content.media

import android.os.Parcelable
import com.jaldevan.balthazar.android.content.model.MediaType
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.utils.TextUtils
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Media(val id: String? = null,
                 val url: String? = null,
                 val urlCompressed: String? = null,
                 val urlCompressedFallback: String? = null,
                 val thumbnailUrl: String? = null,
                 val mimeType: String? = null,
                 val typeName: MediaType? = null,
                 val forceSync: Boolean = false,
                 val onDemand: Boolean = false,
                 val doNotForceColorization: Boolean = false,
                 val mediaGroup: MediaGroup? = null) : Content, Parcelable {

    override fun id(): String? {
        return id
    }

    /**
     * Prefers the compressed URL, then the original; with both rejected by TextUtils.isEmpty it
     * returns an empty string rather than null.
     */
    fun downloadUrl(): String? {
        return if (!TextUtils.isEmpty(urlCompressed)) {
            urlCompressed
        } else if (!TextUtils.isEmpty(url)) {
            url
        } else ""
    }

    fun hasDifferentFallbackUrl(): Boolean {
        // False when the fallback matches the chosen download URL ignoring case, e.g. "A.jpg"
        // against "a.jpg".
        return !TextUtils.isEmpty(urlCompressedFallback) && !urlCompressedFallback.equals(downloadUrl(), ignoreCase = true)
    }

    fun isYoutubeVideo(): Boolean {
        return "video/youtube".equals(mimeType, ignoreCase = true)
    }

    @Parcelize
    data class MediaGroup(val id: String? = null,
                          val name: String? = null) : Parcelable

    /**
     * Every field other than id and typeName keeps its default.
     */
    constructor(id: String?, mediaType: MediaType?)
            : this(id = id, typeName = mediaType)
}
