/*
 * Pairs a Media with its local File so both travel together through a Parcel.
 */
package com.jaldevan.balthazar.android.core.model.content.media

import android.os.Parcel
import android.os.Parcelable
import java.io.File
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MediaWithFile(val media: Media?,
                         val mediaFile: File?) : Parcelable {

    companion object {
        /**
         * Reads with this class's loader and drops any entry of another type; a null list gives an
         * empty result.
         */
        fun readFromParcel(parcel: Parcel): ArrayList<MediaWithFile> {
            val result = ArrayList<MediaWithFile>()
            parcel.readArrayList(MediaWithFile::class.java.classLoader)
                    ?.filterIsInstance<MediaWithFile>()
                    ?.let { result.addAll(it) }
            return result
        }
    }
}
