/*
 * Holds one sub-field's title, its choices, its validation rules and a flag for whether several
 * values may be picked, and moves them across a Parcel with hand-written code. writeToParcel and
 * CREATOR must handle the fields in the same order: title, options, validation, multiple. Each
 * list is written as a presence flag, its size, then a flag before each element, so a null list
 * and a null entry both survive the round trip.
 */
package com.jaldevan.balthazar.android.forms.model

import android.os.Parcel
import android.os.Parcelable

data class FormSubField(
    val title: String?,
    val options: List<FormSubFieldOption?>?,
    val validation: List<FormFieldValidation?>?,
    val multiple: Boolean
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<FormSubField> {
        override fun createFromParcel(parcel: Parcel): FormSubField {
            val title = parcel.readString()
            // For a list [option, null], the reader sees 1 and then 2, then 1 followed by the
            // option's two strings, then 0.
            val options = if (parcel.readInt() != 0) {
                MutableList(parcel.readInt()) {
                    if (parcel.readInt() != 0) FormSubFieldOption.createFromParcel(parcel) else null
                }
            } else {
                null
            }
            val validation = if (parcel.readInt() != 0) {
                MutableList(parcel.readInt()) {
                    // Each entry's body is read by FormFieldValidation's own creator, so that
                    // creator's layout must match its writeToParcel.
                    if (parcel.readInt() != 0) FormFieldValidation.CREATOR.createFromParcel(parcel) else null
                }
            } else {
                null
            }
            // Read last because multiple is written last, after both lists.
            val multiple = parcel.readInt() != 0

            return FormSubField(title, options, validation, multiple)
        }

        override fun newArray(size: Int): Array<FormSubField?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)

        if (options == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(options.size)
            options.forEach { option ->
                if (option == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    option.writeToParcel(dest, flags)
                }
            }
        }

        if (validation == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(validation.size)
            validation.forEach { option ->
                if (option == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    option.writeToParcel(dest, flags)
                }
            }
        }

        dest.writeInt(if (multiple) 1 else 0)
    }
}
