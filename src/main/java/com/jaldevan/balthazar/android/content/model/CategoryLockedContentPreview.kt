/*
 * Holds whether a locked-content preview is enabled, along with its labels, and makes this
 * Parcelable. writeToParcel writes the flag as an int and then the label list. The Parcel
 * constructor reads them back in that same order, so the two must stay aligned.
 */
package com.jaldevan.balthazar.android.content.model

import android.os.Parcel
import android.os.Parcelable

data class CategoryLockedContentPreview(val enabled: Boolean,
                                        val labels: List<String> = listOf()) : Parcelable
{
    constructor(p: Parcel): this(
            enabled = p.readInt() != 0,
            labels = p.createStringArrayList()!!)

    override fun writeToParcel(p: Parcel, flags: Int) {
        // The flag is stored as 1 or 0, and the reader treats any non-zero int as true.
        p.writeInt(if (enabled) 1 else 0)
        p.writeStringList(labels)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryLockedContentPreview> = object : Parcelable.Creator<CategoryLockedContentPreview> {
            override fun createFromParcel(source: Parcel): CategoryLockedContentPreview {
                return CategoryLockedContentPreview(source)
            }

            override fun newArray(size: Int): Array<CategoryLockedContentPreview?> {
                return arrayOfNulls(size)
            }
        }
    }
}
