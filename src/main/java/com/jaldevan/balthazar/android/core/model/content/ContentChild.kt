/*
 * Pairs a content id with its child type and writes both to an Android Parcel and back. The
 * reading side expects the writing order: id, then a 0 or 1 flag, then the type's enum name only
 * when the flag is 1.
 */
package com.jaldevan.balthazar.android.core.model.content

import android.os.Parcel
import android.os.Parcelable

data class ContentChild(val id: String?, val type: ContentChildType?) : Parcelable {

    /**
     * For null content both fields are null, and the type is also null for any content other than
     * Media, Category, Post or Exercise.
     */
    constructor(content: Content?) : this(content?.id(), ContentChildType.forContentInstance(content))

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        if (type == null) {
            dest.writeInt(0)
            return
        }
        dest.writeInt(1)
        dest.writeString(type.name)
    }

    class Creator : Parcelable.Creator<ContentChild> {
        override fun createFromParcel(parcel: Parcel): ContentChild {
            return ContentChild(
                parcel.readString(),
                if (parcel.readInt() == 0) null else ContentChildType.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<ContentChild?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR = Creator()
    }
}
