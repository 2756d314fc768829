package com.jaldevan.balthazar.android.core.model.content

import android.os.Parcelable

import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile

import kotlinx.android.parcel.Parcelize

/**
 * Only the constructor properties are parceled. Either may be null, so callers check both.
 */
@Parcelize
data class CategoryWithIcon(
    val category: Category?,
    val icon: MediaWithFile?
) : Parcelable {

    /**
     * Whether the icon's media asks not to force colorization; false when there is no icon or media
     */
    fun doNotForceIconColorization() : Boolean {
        // A missing icon or media yields false, so colorization stays forced by default.
        return this.icon?.media?.let { media -> media.doNotForceColorization } ?: false
    }

}
