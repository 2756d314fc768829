/*
 * Describes a hidden form field with an optional display condition. It writes the field to a
 * Parcel and rebuilds it, reading values in the same order they were written.
 */
package com.jaldevan.balthazar.android.forms.model

import android.os.Parcel
import android.os.Parcelable

data class FormHiddenField(
    val name: String?,
    val title: String?,
    val value: String?,
    val displayCondition: FormDisplayCondition?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(title)
        dest.writeString(value)
        // Copied to a local so the null check smart-casts the property value.
        val condition = displayCondition
        // A 0 or 1 marker comes before the condition so the reader knows whether a nested
        // FormDisplayCondition follows; a missing condition writes only the marker.
        if (condition == null) {
            dest.writeInt(0)
            return
        }
        dest.writeInt(1)
        condition.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FormHiddenField> = object : Parcelable.Creator<FormHiddenField> {
            override fun createFromParcel(source: Parcel): FormHiddenField =
                FormHiddenField(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else FormDisplayCondition.CREATOR.createFromParcel(source)
                )

            override fun newArray(size: Int): Array<FormHiddenField?> = arrayOfNulls(size)
        }
    }
}
