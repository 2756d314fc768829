/*
 * Holds the validation rules for one form field and flattens them into a Parcel and back. The
 * CREATOR reads values in exactly the order writeToParcel writes them, so both sides must change
 * together.
 */
package com.jaldevan.balthazar.android.forms.model

import android.os.Parcel
import android.os.Parcelable
import java.util.regex.Pattern

data class FormFieldValidation(
    val control: Pattern?,
    val minimumValue: Any?,
    val errorMessage: String?,
    val max: Int,
    val required: Boolean?,
    val matchesField: String?
) : Parcelable {

    /**
     * A null required flag counts as not required.
     */
    fun isRequired(): Boolean = required ?: false

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(control)
        dest.writeValue(minimumValue)
        dest.writeString(errorMessage)
        dest.writeInt(max)
        // The nullable Boolean takes one or two ints. The inner writeInt(1) runs first as a
        // presence marker, then the let result is written, so true writes 1,1, false writes 1,0
        // and null writes only 0.
        dest.writeInt(required?.let { value ->
            dest.writeInt(1)
            if (value) 1 else 0
        } ?: 0)
        dest.writeString(matchesField)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FormFieldValidation> = object : Parcelable.Creator<FormFieldValidation> {
            override fun createFromParcel(source: Parcel): FormFieldValidation =
                FormFieldValidation(
                    source.readSerializable() as Pattern?,
                    source.readValue(FormFieldValidation::class.java.classLoader),
                    source.readString(),
                    source.readInt(),
                    if (source.readInt() == 0) null else source.readInt() != 0,
                    source.readString()
                )

            override fun newArray(size: Int): Array<FormFieldValidation?> = arrayOfNulls(size)
        }
    }
}
