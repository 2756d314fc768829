/*
 * Models one box in a library tree as a parcelable record. Constructor properties carry its
 * display and routing data, while body fields such as the parent, children, media files, zip URLs
 * and update dates are set after construction. Callers read children through safeChildren, which
 * leaves out hidden sub-boxes. writeToParcel and the Parcel constructor must keep the same field
 * order, and only constructor properties are written, so a box rebuilt from a Parcel has every
 * body field back at its default.
 */
package com.jaldevan.balthazar.android.library.model

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentType

data class LibraryBox(
        val id: String?,
        val contentType: ContentType?,
        val title: String?,
        val subtitle: String?,
        val description: String?,
        val content: String?,
        override var icon: String?,
        var colorCode: String?,
        val type: String?,
        val media: String?,
        val deeplink: String?,
        var freeLibraryDescription: String? = null,
        val appEventSectionId: String? = null,
        val hidden: Boolean = false,
        val homeNomadPlusLibraryButton: LibraryButtonConfig? = null
) : LibraryItem() {

    companion object {

        const val TYPE_SHELF = "shelf"
        const val TYPE_MEDIABOX = "mediabox"
        const val TYPE_ROOTBOX = "rootBox"
        const val TYPE_FREELIBRARY_ROOTBOX = "freeLibraryRootbox"
        
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for it when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LibraryBox> = object : Parcelable.Creator<LibraryBox> {
            override fun createFromParcel(source: Parcel): LibraryBox {
                return LibraryBox(source)
            }

            override fun newArray(size: Int): Array<LibraryBox?> {
                return arrayOfNulls(size)
            }
        }
    }

    override var parentBox: LibraryBox? = null
    override var iconMediaFile: MediaWithFile? = null
    var mediaFile: MediaWithFile? = null
    var children: List<LibraryItem>? = null
    /**
     * Unlike children, this list starts empty rather than null.
     */
    var childList: List<ContentChild> = emptyList()
    // v5 library zips (the pre-v7 library step downloads them when the server gives them)
    var zipUrl: String? = null
    var freeZipUrl: String? = null
    var lastContentUpdatedAt: java.util.Date? = null
    var freeLastContentUpdatedAt: java.util.Date? = null

    /**
     * Recomputed on each read: null children give an empty list, and hidden boxes are dropped
     * while other item kinds stay, so [shown box, hidden box, plain item] yields [shown box, plain
     * item].
     */
    val safeChildren: List<LibraryItem>
        get() = children?.filterNot { it is LibraryBox && it.hidden } ?: emptyList()

    override fun id(): String? = id

    override fun title(): String? = title

    /**
     * Reads in writeToParcel's order: the content type name is read only after a non-zero marker,
     * and valueOf throws if the name matches no constant.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            if (source.readInt() == 0) null else ContentType.valueOf(source.readString()!!),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt() != 0,
            source.readValue(LibraryBox::class.java.classLoader) as LibraryButtonConfig?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // A 0/1 marker tells the reader whether a content type follows
        if (contentType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(contentType.name)
        }
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(description)
        dest.writeString(content)
        dest.writeString(icon)
        dest.writeString(colorCode)
        dest.writeString(type)
        dest.writeString(media)
        dest.writeString(deeplink)
        dest.writeString(freeLibraryDescription)
        dest.writeString(appEventSectionId)
        // Stored as 1 or 0; the reader treats any non-zero int as true.
        dest.writeInt((if (hidden) 1 else 0))
        dest.writeValue(homeNomadPlusLibraryButton)
    }
}
