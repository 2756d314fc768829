/*
 * Pairs an optional Category with an optional MediaWithFile icon and makes the pair Parcelable.
 * Each nullable field is written as a 1/0 presence int, followed, when 1, by that object's own
 * parcel data. The Parcel constructor reads the same markers in the same order and hands each
 * present object to its type's CREATOR.
 */
package com.jaldevan.balthazar.android.content.model

import android.os.Parcel
import android.os.Parcelable

data class CategoryWithIcon(val category: Category?,
                            val icon: MediaWithFile?) : Parcelable {
    constructor(p: Parcel) : this(
            category = if (p.readInt() == 0) null else Category.CREATOR.createFromParcel(p),
            icon = if (p.readInt() == 0) null else MediaWithFile.CREATOR.createFromParcel(p))

    /**
     * Returns false when the icon or its media is missing; otherwise it returns the media's
     * doNotForceColorization value.
     */
    fun doNotForceIconColorization(): Boolean {
        return this.icon?.media?.doNotForceColorization ?: false
    }

    override fun writeToParcel(p: Parcel, flags: Int) {
        if (category != null) {
            p.writeInt(1)
            category.writeToParcel(p, flags)
        } else {
            p.writeInt(0)
        }

        if (icon != null) {
            p.writeInt(1)
            icon?.writeToParcel(p, flags)
        } else {
            p.writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryWithIcon> = object : Parcelable.Creator<CategoryWithIcon> {
            override fun createFromParcel(source: Parcel): CategoryWithIcon {
                return CategoryWithIcon(source)
            }

            override fun newArray(size: Int): Array<CategoryWithIcon?> {
                return arrayOfNulls(size)
            }
        }
    }
}
