/*
 * A display condition is a tree: a node either combines child conditions with an operator or names
 * a criterion with its accepted values. Every nullable part is written after an int flag, 0 for
 * null and 1 for present. CREATOR checks the same flags in the same order and recurses for each
 * child. Writing AND with children [c, null] gives 1, "AND", 1, 2, 1, c's fields, 0, and then the
 * criterion name and values.
 */
package com.jaldevan.balthazar.android.forms.model

import android.os.Parcel
import android.os.Parcelable

data class FormDisplayCondition(
        val operator: ConditionOperator?,
        val conditions: List<FormDisplayCondition?>? = null,
        val criteriaName: String? = null,
        val conditionValues: List<String>? = null
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The operator is written by its enum name. CREATOR reads it back with valueOf, which
        // throws IllegalArgumentException for a name that no constant has.
        if (operator == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(operator.name)
        }

        if (conditions == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Each child gets its own presence flag after the count, so null entries survive the
            // round trip and keep their positions.
            dest.writeInt(conditions.size)
            conditions.forEach {
                if (it == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    it.writeToParcel(dest, flags)
                }
            }
        }

        dest.writeString(criteriaName)
        // writeStringList writes a null list as -1, and createStringArrayList turns that back into
        // null rather than an empty list.
        dest.writeStringList(conditionValues)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FormDisplayCondition> = object : Parcelable.Creator<FormDisplayCondition> {

            override fun createFromParcel(parcel: Parcel): FormDisplayCondition {
                return FormDisplayCondition(
                        if (parcel.readInt() == 0) null else ConditionOperator.valueOf(parcel.readString()!!),
                        if (parcel.readInt() != 0) {
                            val size = parcel.readInt()
                            ArrayList<FormDisplayCondition?>(size).apply {
                                for (i in 0 until size) {
                                    add(if (parcel.readInt() == 0) null else FormDisplayCondition.CREATOR.createFromParcel(parcel))
                                }
                            }
                        } else null,
                        parcel.readString(),
                        parcel.createStringArrayList()
                )
            }

            override fun newArray(size: Int): Array<FormDisplayCondition?> = arrayOfNulls(size)
        }
    }
}
