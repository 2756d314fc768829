/*
 * Gives an item an icon string and an optional MediaWithFile; iconMedia and iconFile are read from
 * it and are null whenever it is null.
 */
package com.jaldevan.balthazar.android.core.model

import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaWithFile

import java.io.File

interface ItemWithIcon {
    var icon: String?
    var iconMediaFile: MediaWithFile?

    val iconMedia: Media?
        get() = iconMediaFile?.media

    val iconFile: File?
        get() = iconMediaFile?.mediaFile
}
