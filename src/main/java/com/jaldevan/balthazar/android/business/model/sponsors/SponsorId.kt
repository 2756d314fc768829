/*
 * Id and name pair parcelled by hand as two strings, the same layout as SponsorDomain and
 * SponsorFormation but with no role in the sponsor tree.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

import android.os.Parcel
import android.os.Parcelable

data class SponsorId(val id: String?, val name: String?) : Parcelable {

    companion object CREATOR : Parcelable.Creator<SponsorId> {
        override fun createFromParcel(parcel: Parcel): SponsorId {
            return SponsorId(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<SponsorId?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Swapping these writes would swap id and name on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeString(this.name)
    }
}
