/*
 * Holds a multi-select form answer. It stores a list of chosen option strings and, keyed by
 * option, lists of sub-field values, and it can pass through Android Parcels and Java
 * serialization. writeToParcel writes the chosen list, then a 0/1 flag for the map, then the entry
 * count and key/list pairs. CREATOR reads them back in that same order, so the two sides must
 * change together.
 */
package com.jaldevan.balthazar.android.forms.model.values.select

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import java.io.Serializable

data class FormFieldValueMultipleSelect(override val value: List<String>?, val subFieldValues: Map<String,List<String>>?): FormFieldValue<List<String>?>,
        FormFieldValueSelect, Serializable, Parcelable {

    /**
     * Returns the list stored under optionValue with null elements dropped; a null map or a
     * missing key gives an empty list.
     */
    override fun getSubFieldValuesForOption(optionValue: String?): List<String> {
        subFieldValues?.apply {
            if (containsKey(optionValue)) {
                return this.get(optionValue)?.filterNotNull() ?: listOf()
            }
        }
        return listOf()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(value)
        if (subFieldValues == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(subFieldValues.size)
            for (entry in subFieldValues.entries) {
                dest.writeString(entry.key)
                dest.writeStringList(entry.value)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FormFieldValueMultipleSelect> = object : Parcelable.Creator<FormFieldValueMultipleSelect> {
            override fun createFromParcel(parcel: Parcel): FormFieldValueMultipleSelect {
                // A flag of 0 rebuilds a null map; otherwise the count drives a loop of key/list
                // reads into an insertion-ordered map.
                return FormFieldValueMultipleSelect(parcel.createStringArrayList(), if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val map = LinkedHashMap<String, List<String>>(size)
                    for (i in 0 until size) {
                        // The !! calls throw if a key or list reads back as null, so the parcel
                        // must come from writeToParcel.
                        map[parcel.readString()!!] = parcel.createStringArrayList()!!
                    }
                    map
                })
            }

            override fun newArray(size: Int): Array<FormFieldValueMultipleSelect?> {
                return arrayOfNulls(size)
            }
        }
    }

}
