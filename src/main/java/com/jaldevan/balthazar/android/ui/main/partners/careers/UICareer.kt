/*
 * Wraps a Career and its optional media as a swipable image item that can be parcelled; @Parcelize
 * needs both properties to be parcelable.
 */
package com.jaldevan.balthazar.android.ui.main.partners.careers

import android.os.Parcelable
import com.jaldevan.balthazar.android.business.model.myfuture.Career
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.main.partners.ISwipableImageItem
import kotlinx.parcelize.Parcelize

@Parcelize
data class UICareer(
    val career: Career,
    val media: MediaWithFile?,
) : ISwipableImageItem, Parcelable {

    override val title: String? get() = career.title

    /**
     * The same media serves as both the full and the small image, so both are null when media is
     * null.
     */
    override val fullImageMediaFile: MediaWithFile? get() = media

    override val smallImageMediaFile: MediaWithFile? get() = media
}
