/*
 * A single answer option for a question: its text, a weight, an optional explanation and dimension
 * id, and two mutable indexes, all sent across Android Parcels. A choice counts as right only when
 * its weight equals WEIGHT_RIGHT. writeToParcel and the CREATOR's createFromParcel must handle the
 * six fields in the same order.
 */
package com.jaldevan.balthazar.android.content.model

import android.os.Parcel
import android.os.Parcelable

data class QuestionChoice(val content: String? = null, val weight: Int = 0, val explanation: String? = null, val dimensionId: String? = null, var realIndex: Int = 0, var displayIndex: Int = 0) : Parcelable {


    /**
     * Exact match only: a weight of 99 or 150 both count as not right.
     */
    fun isRight() = WEIGHT_RIGHT == weight


    override fun describeContents() = 0

    /**
     * Parcel values are read back by position, not by name, so any change to this order must also
     * be made in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(content)
            writeInt(weight)
            writeString(explanation)
            writeString(dimensionId)
            writeInt(realIndex)
            writeInt(displayIndex)
        }
    }


    companion object {

        const val WEIGHT_RIGHT = 100

        @JvmField @Suppress("unused")
        val CREATOR: Parcelable.Creator<QuestionChoice> = object : Parcelable.Creator<QuestionChoice> {

            override fun createFromParcel(source: Parcel): QuestionChoice {
                return QuestionChoice(
                    content = source.readString(),
                    weight = source.readInt(),
                    explanation = source.readString(),
                    dimensionId = source.readString(),
                    realIndex = source.readInt(),
                    displayIndex = source.readInt()
                )
            }

            override fun newArray(size: Int): Array<QuestionChoice?> = arrayOfNulls(size)

        }

    }

}
