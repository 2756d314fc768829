/*
 * Models one step of a multi-page form, with its titles, its ordered fields and its lock flags,
 * and carries it through a Parcel. The secondary constructor cleans raw input. writeToParcel
 * writes the field count and then each FormField inline, and the CREATOR reads that count to
 * rebuild the list in the same order.
 */
package com.jaldevan.balthazar.android.forms.model

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class FormStep(
    val name: String?,
    val title: String?,
    val subtitle: String?,
    val fieldList: MutableList<FormField>,
    val locked: Boolean,
    var stepIndex: Int = 0,
    var isReallyLocked: Boolean = locked
) : Parcelable {

    /**
     * Drops null entries from the incoming list and turns a null list into an empty mutable one,
     * so fieldList is never null; stepIndex starts at 0.
     */
    constructor(
        name: String?,
        title: String?,
        subtitle: String?,
        fieldList: List<FormField?>?,
        locked: Boolean
    ) : this(
        name = name,
        title = title,
        subtitle = subtitle,
        fieldList = fieldList
            ?.filterNotNull()
            ?.toMutableList()
            ?: mutableListOf(),
        locked = locked,
        stepIndex = 0,
        isReallyLocked = locked
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(title)
        dest.writeString(subtitle)
        // The count tells the reader how many FormField records to parse, since they are written
        // back to back with no separators.
        dest.writeInt(fieldList.size)
        fieldList.forEach { field ->
            field.writeToParcel(dest, flags)
        }
        dest.writeInt(if (locked) 1 else 0)
        dest.writeInt(stepIndex)
        dest.writeInt(if (isReallyLocked) 1 else 0)
    }

    companion object {
        fun getFormStepClassLoader(): ClassLoader? = FormStep::class.java.classLoader

        @JvmField
        val CREATOR: Parcelable.Creator<FormStep> = object : Parcelable.Creator<FormStep> {
            override fun createFromParcel(source: Parcel): FormStep {
                val name = source.readString()
                val title = source.readString()
                val subtitle = source.readString()
                val fieldCount = source.readInt()
                val fieldList = ArrayList<FormField>(fieldCount)
                repeat(fieldCount) {
                    fieldList.add(FormField.CREATOR.createFromParcel(source))
                }
                return FormStep(
                    name = name,
                    title = title,
                    subtitle = subtitle,
                    fieldList = fieldList,
                    locked = source.readInt() != 0,
                    stepIndex = source.readInt(),
                    isReallyLocked = source.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<FormStep?> = arrayOfNulls(size)
        }
    }
}
