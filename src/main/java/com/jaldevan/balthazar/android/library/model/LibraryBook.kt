/*
 * Models a library book that can be passed between Android components as a Parcelable. It holds
 * display text, unlock products, grade-simulator and popup settings, an optional label map and its
 * parent box. writeToParcel and CREATOR.createFromParcel must handle fields in exactly the same
 * order. Int flags of 0 or 1 mark whether the nullable label map and parent box follow.
 * iconMediaFile is not written either, so a parcelled copy comes back with it null.
 */
package com.jaldevan.balthazar.android.library.model

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.utils.TextUtils
import java.io.Serializable

data class LibraryBook(val id: String?,
                       val contentType: ContentType = ContentType.LIBRARY_BOOK,
                       override var icon: String?,
                       var colorCode: String?,
                       var description: String?,
                       var content: String?,
                       var subtitle: String?,
                       var title: String?,
                       var shortTitle: String?,
                       var isExtraContent: Boolean,
                       val isGift: Boolean,
                       var unlockedByProducts: List<String>?,
                       val gradeSimulatorFormId: String? = null,
                       val gradeSimulatorFormConfigType: String? = null,
                       val gradeSimulatorFormButtonLabel: String? = null,
                       val premiumPackPopupConfig: PremiumPackPopupConfig? = null,
                       val labelsConfig: Map<String, String>? = null,
                       val fentenoPlacementId: String? = null,
                       override var parentBox: LibraryBox? = null) : LibraryItem() {

    override var iconMediaFile: MediaWithFile? = null

    /** The book's own API key, kept by the v5 free library-book choice (not parcelled). */
    var cachedApiKey: String? = null

    /**
     * Returns title whenever TextUtils.isEmpty(shortTitle) is true, otherwise shortTitle, so
     * callers can use one field for short labels.
     */
    val safeShortTitle: String?
        get() = if (TextUtils.isEmpty(shortTitle)) {
            title
        } else shortTitle

    /**
     * Being Serializable lets writeValue store it, and readValue rebuilds it with LibraryBook's
     * class loader.
     */
    data class PremiumPackPopupConfig(
        val categoryId: String,
        val title: String?,
        val message: String
    ) : Serializable

    override fun id(): String? {
        return id
    }

    override fun title(): String? {
        return title
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // The enum is stored by name. The reader calls valueOf with !!, so the name must match an
        // existing ContentType constant.
        dest.writeString(contentType.name)
        dest.writeString(icon)
        dest.writeString(colorCode)
        dest.writeString(description)
        dest.writeString(content)
        dest.writeString(subtitle)
        dest.writeString(title)
        dest.writeString(shortTitle)
        // Booleans go out as 1 or 0. The reader treats any nonzero int as true.
        dest.writeInt(if (isExtraContent) 1 else 0)
        dest.writeInt(if (isGift) 1 else 0)
        // Read back with createStringArrayList, which restores a null list as null.
        dest.writeStringList(unlockedByProducts)
        dest.writeString(gradeSimulatorFormId)
        dest.writeString(gradeSimulatorFormConfigType)
        dest.writeString(gradeSimulatorFormButtonLabel)
        dest.writeValue(premiumPackPopupConfig)
        // A flag precedes the map, then its size and alternating key/value strings. For example,
        // {"a" to "x"} writes 1, 1, "a", "x", while a null map writes only 0.
        if (labelsConfig == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(labelsConfig.size)
            labelsConfig.forEach { (key, value) ->
                dest.writeString(key)
                dest.writeString(value)
            }
        }
        dest.writeString(fentenoPlacementId)
        // Copied to a local so the null check and the write see the same value of this mutable
        // property.
        val box = parentBox
        if (box == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The box is written inline after its flag, so the reader hands the remaining parcel
            // data to LibraryBox.CREATOR.
            box.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable lookup requires a static field named CREATOR, which this named companion object
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<LibraryBook> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): LibraryBook {
            return LibraryBook(parcel.readString(),
                ContentType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(LibraryBook::class.java.classLoader) as PremiumPackPopupConfig?,
                // a leading flag tells whether the map was written at all
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    // Keys and values are read as nullable strings and then cast. LinkedHashMap
                    // keeps the written order, and a repeated key keeps its last value.
                    LinkedHashMap<String?, String?>(size).also { map ->
                        repeat(size) {
                            map[parcel.readString()] = parcel.readString()
                        }
                    } as Map<String, String>
                } else null,
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    LibraryBox.CREATOR.createFromParcel(parcel)
                } else null)
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<LibraryBook?> {
            return arrayOfNulls(size)
        }
    }

}
