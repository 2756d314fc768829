/*
 * Holds one career entry and turns it into an Android Parcel and back. writeToParcel and
 * Creator.createFromParcel must handle the six strings in the same order, and CREATOR hands the
 * Creator to the platform.
 */
package com.jaldevan.balthazar.android.business.model.myfuture

import android.os.Parcel
import android.os.Parcelable

data class Career(
    val id: String,
    val title: String?,
    val mediaId: String?,
    val sectionId: String? = null,
    val sponsorInfoId: String? = null,
    val sponsorId: String? = null
) : Parcelable {

    /**
     * These writes set the order that createFromParcel reads back. Changing one side alone shifts
     * every later value into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(mediaId)
        parcel.writeString(sectionId)
        parcel.writeString(sponsorInfoId)
        parcel.writeString(sponsorId)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Career> {
        override fun createFromParcel(parcel: Parcel): Career {
            // The first string read is id. If the parcel holds null there, the !! throws
            // NullPointerException.
            return Career(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Career?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Career> = Creator()
    }

}
