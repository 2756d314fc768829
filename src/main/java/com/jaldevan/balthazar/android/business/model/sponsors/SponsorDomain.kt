/*
 * Plain id and name pair made Parcelable by hand; writeToParcel and createFromParcel must keep the
 * same order, id then name.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

import android.os.Parcel
import android.os.Parcelable

data class SponsorDomain(
    val id: String?,
    val name: String?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<SponsorDomain> {
        override fun createFromParcel(parcel: Parcel): SponsorDomain {
            // Arguments evaluate left to right, so the first string read becomes id.
            return SponsorDomain(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SponsorDomain?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeString(this.name)
    }
}
