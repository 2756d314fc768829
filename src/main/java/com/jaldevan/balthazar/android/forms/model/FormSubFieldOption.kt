/*
 * A choice of a sub-field, a title paired with a value, that is sent through a Parcel as two
 * strings.
 */
package com.jaldevan.balthazar.android.forms.model

import android.os.Parcel
import android.os.Parcelable

data class FormSubFieldOption(
    val title: String?,
    val value: String?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<FormSubFieldOption> {
        /**
         * Title is read before value, the order writeToParcel writes them; changing either side
         * would swap the two fields.
         */
        override fun createFromParcel(parcel: Parcel) = FormSubFieldOption(
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<FormSubFieldOption>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(value)
    }
}
