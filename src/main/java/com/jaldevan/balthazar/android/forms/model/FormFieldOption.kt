/*
 * One selectable option of a form field: labels, an icon, and an optional display condition and
 * sub-field. It is parcelled field by field. The boolean is stored as an int, and each nullable
 * object is stored behind a 0/1 presence flag. CREATOR must read the values in the same order that
 * writeToParcel writes them.
 */
package com.jaldevan.balthazar.android.forms.model

import android.os.Parcel
import android.os.Parcelable

data class FormFieldOption(
        val title: String?,
        val value: String?,
        val iconMediaUrl: String?,
        val iconDoNotForceColorization: Boolean,
        val displayCondition: FormDisplayCondition?,
        val subField: FormSubField?
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(value)
        dest.writeString(iconMediaUrl)
        // Parcel here has no plain boolean write, so the flag is stored as 1 or 0. CREATOR treats
        // any non-zero value as true.
        dest.writeInt(if (iconDoNotForceColorization) 1 else 0)
        if (displayCondition == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            displayCondition.writeToParcel(dest, flags)
        }
        if (subField == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            subField.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FormFieldOption> = object : Parcelable.Creator<FormFieldOption> {

            override fun createFromParcel(parcel: Parcel) = FormFieldOption(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else FormDisplayCondition.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) FormSubField.CREATOR.createFromParcel(parcel) else null
            )

            override fun newArray(size: Int): Array<FormFieldOption?> = arrayOfNulls(size)
        }
    }
}
