/*
 * Carries a popin's content, its opt-in string pairs and its validation button label and source,
 * and makes them Parcelable. writeToParcel writes the content, the opt-in count, each Pair through
 * Java serialization, then the label and the source. The Parcel constructor reads the fields in
 * exactly that order, so reordering either side breaks the other.
 */
package com.jaldevan.balthazar.android.content.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.Pair

data class CustomerCGUPopin(
        val content: String?,
        val optins: List<Pair<String, String>>,
        val validationButtonLabel: String?,
        val validationOptinSource: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            mutableListOf<Pair<String, String>>().apply {
                // The range end parcel.readInt() is evaluated once, so the count is read before
                // any pair. A count of 0 reads no pairs and leaves the list empty.
                for (i in 0 until parcel.readInt()) {
                    add(parcel.readSerializable() as Pair<String, String>)
                }
            },
            parcel.readString(),
            parcel.readString())

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeString(content)
        p.writeInt(optins.size)
        optins.forEach { p.writeSerializable(it) }
        p.writeString(validationButtonLabel)
        p.writeString(validationOptinSource)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomerCGUPopin> = object : Parcelable.Creator<CustomerCGUPopin> {
            override fun createFromParcel(source: Parcel): CustomerCGUPopin {
                return CustomerCGUPopin(source)
            }

            override fun newArray(size: Int): Array<CustomerCGUPopin?> {
                return arrayOfNulls(size)
            }
        }
    }
}
