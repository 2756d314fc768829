/*
 * Holds a button's title, message and media id; Parcelize generates the Parcel code for it.
 */
package com.jaldevan.balthazar.android.library.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LibraryButtonConfig(val title: String?,
                               val message: String?,
                               val mediaId: String?) : Parcelable
