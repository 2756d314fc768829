/*
 * Leaf node of the sponsor tree: a formation with mutable id and name and no children, parcelled
 * as two strings.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

import android.os.Parcel
import android.os.Parcelable

data class SponsorFormation(override var id: String?, override var name: String?) : ISponsorObject {
    /**
     * Always null, so traversal of childSponsorObjects stops here.
     */
    override val childSponsorObjects: List<ISponsorObject>?
        get() = null

    companion object CREATOR : Parcelable.Creator<SponsorFormation> {
        override fun createFromParcel(parcel: Parcel): SponsorFormation {
            // The read order, id then name, must mirror writeToParcel.
            return SponsorFormation(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<SponsorFormation?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

}
