/*
 * Carries one figure as three nullable strings (type, value and label) and makes it Parcelable by
 * hand.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

import android.os.Parcel
import android.os.Parcelable

data class SponsorInfoFigure(val type: String?, val value: String?, val label: String?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(value)
        dest.writeString(label)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SponsorInfoFigure> {
        /**
         * Reads the strings in the order writeToParcel wrote them. All three are strings, so
         * swapping two reads would mix up the fields without any error.
         */
        override fun createFromParcel(parcel: Parcel): SponsorInfoFigure {
            return SponsorInfoFigure(
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<SponsorInfoFigure?> {
            return arrayOfNulls(size)
        }
    }

}
