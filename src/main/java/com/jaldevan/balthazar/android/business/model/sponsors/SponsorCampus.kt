/*
 * Campus node whose children are its formations, flattened into a Parcel as id, name, a presence
 * flag, then a count and each formation inline.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

import android.os.Parcel
import android.os.Parcelable

data class SponsorCampus(
    override val id: String?,
    override val name: String?,
    val sponsorFormations: List<SponsorFormation>?
) : ISponsorObject {

    override val childSponsorObjects: List<ISponsorObject>?
        get() = sponsorFormations

    companion object CREATOR : Parcelable.Creator<SponsorCampus> {
        override fun createFromParcel(parcel: Parcel): SponsorCampus {
            val id = parcel.readString()
            val name = parcel.readString()
            // Flag 0 restores null, so a null list stays distinct from an empty one.
            val formations = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<SponsorFormation>(size).apply {
                    // Each formation takes two strings, so a count of 2 reads four strings after
                    // it.
                    repeat(size) {add(SponsorFormation.createFromParcel(parcel)) }
                }
            }
            return SponsorCampus(id, name, formations)
        }

        override fun newArray(size: Int): Array<SponsorCampus?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeString(this.name)
        if (sponsorFormations == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sponsorFormations.size)
            // The order here must match createFromParcel exactly, or every later read shifts.
            sponsorFormations.forEach { it.writeToParcel(parcel, flags) }
        }

    }


}
