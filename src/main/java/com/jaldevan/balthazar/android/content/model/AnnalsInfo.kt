/*
 * Holds an optional integer duration and passes it through an Android Parcel. A presence flag is
 * written before the value, so a null duration survives the round trip.
 */
package com.jaldevan.balthazar.android.content.model

import android.os.Parcel
import android.os.Parcelable

data class AnnalsInfo(val duration: Int?) : Parcelable {
    companion object CREATOR : Parcelable.Creator<AnnalsInfo> {
        override fun createFromParcel(parcel: Parcel): AnnalsInfo {
            return AnnalsInfo(
                duration = if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AnnalsInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(duration)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
