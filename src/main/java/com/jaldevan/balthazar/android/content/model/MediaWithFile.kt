/*
 * Pairs a Media with a local File or a content Uri and makes the pair Parcelable. The nested Media
 * is written inline behind a 0/1 presence marker rather than through writeParcelable. So
 * createFromParcel must read that marker and then call Media.CREATOR directly, in the same order.
 */
package com.jaldevan.balthazar.android.content.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.io.File
import java.util.ArrayList

data class MediaWithFile(
    val media: Media?,
    val mediaFile: File?,
    var mediaUri: Uri? = null,
    val isLocalMedia: Boolean = false
) : Parcelable {

    /**
     * && binds tighter than ||, so any non-null mediaUri counts. Otherwise the file must exist and
     * be non-empty, and an existing zero-byte file gives false.
     */
    fun isFileExists(): Boolean {
        return mediaUri != null || mediaFile != null && mediaFile.exists() && mediaFile.length() > 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (media == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            media.writeToParcel(dest, flags)
        }
        // The File goes through Java serialization and is read back with readSerializable and a
        // cast.
        dest.writeSerializable(mediaFile)
        dest.writeParcelable(mediaUri, flags)
        dest.writeInt(if (isLocalMedia) 1 else 0)
    }

    companion object {

        /**
         * Always returns a new list, which is empty when readArrayList yields null.
         */
        fun readFromParcel(parcel: Parcel): ArrayList<MediaWithFile>{
            val list = ArrayList<MediaWithFile>()
            // Keep only the entries that are actually MediaWithFile instances
            parcel.readArrayList(MediaWithFile::class.java.classLoader)?.filterIsInstance<MediaWithFile>()?.let { list.addAll(it) }
            return list
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaWithFile> {
            override fun createFromParcel(parcel: Parcel): MediaWithFile {
                return MediaWithFile(
                    if (parcel.readInt() == 0) null else Media.CREATOR.createFromParcel(parcel),
                    parcel.readSerializable() as File?,
                    parcel.readParcelable(MediaWithFile::class.java.classLoader),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<MediaWithFile?> {
                return arrayOfNulls(size)
            }
        }
    }
}
