/*
 * Holds a postal address as five nullable strings and lets it travel through an Android Parcel.
 * writeToParcel writes the fields in declaration order, and the Parcel constructor reads them back
 * in that same order, so the two must always change together.
 */
package com.jaldevan.balthazar.android.business.model.events

import android.os.Parcel
import android.os.Parcelable

data class Address(
    val streetAddress: String?,
    val zipCode: String?,
    val cityName: String?,
    val countryName: String?,
    val countryCode: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(streetAddress)
        parcel.writeString(zipCode)
        parcel.writeString(cityName)
        parcel.writeString(countryName)
        parcel.writeString(countryCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework uses CREATOR to rebuild addresses. Event reads addresses inline by calling the
     * Parcel constructor directly instead.
     */
    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            return Address(parcel)
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }
}
