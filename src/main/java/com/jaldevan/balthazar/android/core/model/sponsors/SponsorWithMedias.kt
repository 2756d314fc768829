package com.jaldevan.balthazar.android.core.model.sponsors

import android.os.Parcelable
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import kotlinx.parcelize.Parcelize

/**
 * An older (v5) sponsor with the media files of its media list that are on the device.
 */
@Parcelize
class SponsorWithMedias private constructor(
    private val sponsor: Sponsor?,
    private val medias: List<MediaWithFile?>,
) : Parcelable {

    companion object {
        @JvmStatic
        fun create(sponsor: Sponsor?, medias: List<MediaWithFile?>?): SponsorWithMedias =
            SponsorWithMedias(sponsor, medias ?: emptyList())
    }

    fun sponsor(): Sponsor? = sponsor
    fun medias(): List<MediaWithFile?> = medias

    /** True when none, or fewer medias than the sponsor lists, are loaded. */
    val isMissingMediaDetails: Boolean
        get() = medias.isEmpty() || sponsor != null && medias.size < sponsor.mediaList().size
}
