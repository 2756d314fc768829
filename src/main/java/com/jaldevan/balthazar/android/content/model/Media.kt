/*
 * Describes one media item's source URLs, type and display options, and carries it between Android
 * components as a Parcelable. The type checks read either the MIME string or the MediaType enum.
 * downloadUrl picks the compressed URL before the original, and hasDifferentFallbackUrl compares
 * the fallback against that choice. writeToParcel and CREATOR must agree field by field on order
 * and on the 0/1 presence markers used for nullable values.
 */
package com.jaldevan.balthazar.android.content.model

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.utils.TextUtils

/**
 * Compared case-insensitively in isYoutubeVideo.
 */
private const val MIME_TYPE_VIDEO_YOUTUBE = "video/youtube"

data class Media(
    val id: String? = null,
    val url: String? = null,
    val urlCompressed: String? = null,
    val urlCompressedFallback: String? = null,
    val thumbnailUrl: String? = null,
    val mimeType: String? = null,
    val typeName: MediaType? = null,
    val width: Int? = null,
    val height: Int? = null,
    val forceSync: Boolean = false,
    val onDemand: Boolean = false,
    val doNotForceColorization: Boolean = false,
    val scaleToFit: Boolean = false,
    val mediaGroupName: String? = null,
    val expirationDays: Int? = null
) : Parcelable, Content {

    /**
     * Sets only the identifier and type, so all URLs stay null and every flag is false.
     */
    constructor(id: String?, mediaType: MediaType?) : this(id = id, typeName = mediaType)

    override fun id(): String? {
        return id
    }

    /**
     * Prefers urlCompressed, then url. When both are null or empty it returns an empty string
     * rather than null.
     */
    fun downloadUrl(): String? {
        return when {
            !TextUtils.isEmpty(urlCompressed) -> urlCompressed
            !TextUtils.isEmpty(url) -> url
            else -> ""
        }
    }

    /**
     * True only when a fallback is set and differs, ignoring case, from the URL downloadUrl picks.
     * For example, urlCompressed "A" with fallback "a" gives false.
     */
    fun hasDifferentFallbackUrl(): Boolean {
        return !TextUtils.isEmpty(urlCompressedFallback) && !urlCompressedFallback.equals(downloadUrl(), true)
    }

    val isYoutubeVideo: Boolean
        get() = MIME_TYPE_VIDEO_YOUTUBE.equals(mimeType, true)

    val isVideo: Boolean
        get() = MediaType.VIDEO == typeName

    /**
     * Unlike isYoutubeVideo, this comparison is exact and case-sensitive.
     */
    val isPDFFile: Boolean
        get() = "application/pdf" == mimeType

    val isVideoStream: Boolean
        get() = MediaType.STREAM == typeName

    val isLottieAnimation: Boolean
        get() = MediaType.LOTTIE_ANIMATION == typeName

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(url)
        dest.writeString(urlCompressed)
        dest.writeString(urlCompressedFallback)
        dest.writeString(thumbnailUrl)
        dest.writeString(mimeType)
        // A nullable value is written as a lone 0, or as a 1 followed by the value. The enum is
        // written by its constant name, not its apiValue.
        if (typeName == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(typeName.name)
        }
        if (width == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(width)
        }
        if (height == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(height)
        }
        dest.writeInt(if (forceSync) 1 else 0)
        dest.writeInt(if (onDemand) 1 else 0)
        dest.writeInt(if (doNotForceColorization) 1 else 0)
        dest.writeInt(if (scaleToFit) 1 else 0)
        dest.writeString(mediaGroupName)
        if (expirationDays == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(expirationDays)
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Media> {
            override fun createFromParcel(parcel: Parcel): Media {
                // Arguments are positional and read in exactly the order writeToParcel wrote them.
                // A type name that is not in MediaType makes valueOf throw.
                return Media(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else MediaType.valueOf(parcel.readString()!!),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Media?> {
                return arrayOfNulls(size)
            }
        }
    }

}
