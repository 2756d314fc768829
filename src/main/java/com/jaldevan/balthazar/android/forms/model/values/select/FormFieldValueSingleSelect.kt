/*
 * Holds a single-select answer: one chosen option string and its sub-field values, and it is
 * parcelable and serializable. Sub-field values belong only to the chosen option, so a lookup for
 * any other option comes back empty. The parcel holds the value and then the list, and CREATOR
 * reads them in that order.
 */
package com.jaldevan.balthazar.android.forms.model.values.select

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import java.io.Serializable

data class FormFieldValueSingleSelect(override val value: String?, val subFieldValues: List<String>?): FormFieldValue<String?>,
        FormFieldValueSelect, Serializable, Parcelable {

    override fun getSubFieldValuesForOption(optionValue: String?): List<String> {
        // Matching uses equality, so a null optionValue matches when value is also null; with
        // value "a", asking for "b" gives an empty list.
        return if (value == optionValue) {
            subFieldValues?.filterNotNull() ?: listOf()
        } else {
            ArrayList<String>()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        dest.writeStringList(subFieldValues)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FormFieldValueSingleSelect> = object : Parcelable.Creator<FormFieldValueSingleSelect> {
            override fun createFromParcel(parcel: Parcel): FormFieldValueSingleSelect {
                return FormFieldValueSingleSelect(parcel.readString(), parcel.createStringArrayList())
            }

            override fun newArray(size: Int): Array<FormFieldValueSingleSelect?> {
                return arrayOfNulls(size)
            }
        }
    }

}
