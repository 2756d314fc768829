package com.jaldevan.balthazar.android.business.model.events

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.utils.TextUtils
import java.util.Date

data class Event(
    val id: String?,
    val title: String?,
    val content: String?,
    val dateStart: Date?,
    val dateEnd: Date?,
    val entireDays: Boolean,
    val address: Address?,
    val url: String?,
    val registrationEnabled: Boolean = true,
    val mediaList: List<ContentChild> = emptyList(),
    val sponsorsIds: List<SponsorId> = listOf(),
    val registrationExternalUrl: String?,
    val campusList: List<SponsorCampus> = listOf()
) : ContentWithMedia, Parcelable {

    /**
     * Read order must match writeToParcel exactly; a field added to one side only shifts every
     * later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readSerializable() as Date?,
        parcel.readSerializable() as Date?,
        parcel.readInt() != 0,
        if (parcel.readInt() != 0) {
            Address(parcel)
        } else {
            null
        },
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.let {
            val number = parcel.readInt()
            // Capacity comes from the count written by writeToParcel; a count of 0 gives an empty
            // list.
            val list = ArrayList<ContentChild?>(number)
            repeat(number) {
                // Each child is read with this class's loader, so the concrete ContentChild class
                // must be reachable from it.
                list.add(it, parcel.readParcelable(Event::class.java.classLoader))
            }
            // entries are kept as read, including nulls
            @Suppress("UNCHECKED_CAST")
            (list as List<ContentChild>)
        },
        parcel.let {
            var sponsorsList = mutableListOf<SponsorId>()
            val number = parcel.readInt()
            repeat(number) {
                // SponsorId is read directly, with no null marker, so writeToParcel must never
                // write a null entry.
                val sponsorId = SponsorId.createFromParcel(parcel)
                sponsorsList.add(sponsorId)
            }

            return@let sponsorsList
        },
        parcel.readString(),
        parcel.let {
            var campusList = mutableListOf<SponsorCampus>()
            val sponsorsCount = it.readInt()

            for (i in 0 until sponsorsCount) {
                val campus = SponsorCampus.createFromParcel(it)
                campusList.add(campus)
            }
            campusList
        }
    )

    /**
     * Not part of the constructor, so it is never parcelled, is excluded from equals, hashCode and
     * copy, and is null after unparcelling.
     */
    var logo: MediaWithFile? = null

    override fun id(): String? {
        return id
    }

    override fun mediaList(): List<ContentChild> {
        // Returns a new list each time, so callers who mutate it do not change this event.
        return mediaList.toMutableList()
    }

    fun getAddressAsString(): String {
        // A null address yields an empty string rather than null.
        val address = address ?: return ""
        var addressString = ""
        val addressList = mutableListOf<String?>()
        if (!TextUtils.isEmpty(address.streetAddress)) {
            addressList.add(address.streetAddress)
        }
        if (!TextUtils.isEmpty(address.zipCode)) {
            addressList.add(address.zipCode)
        }
        if (!TextUtils.isEmpty(address.cityName)) {
            addressList.add(address.cityName)
        }
        if (!TextUtils.isEmpty(address.countryName)) {
            addressList.add(address.countryName)
        }
        // Empty or null parts are skipped, so no doubled spaces appear; countryCode is never
        // included.
        addressString = android.text.TextUtils.join(" ", addressList)
        return addressString
    }

    fun sponsorsIdsList(): List<String> {
        return sponsorsIds.mapNotNull {
            it.id
        }.toList()
    }

    val sponsor: SponsorId? get() {
        // Only the first sponsor is used; returns null when there are none.
        return sponsorsIds.firstOrNull()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeSerializable(dateStart)
        parcel.writeSerializable(dateEnd)
        parcel.writeInt(if (entireDays) 1 else 0)
        // The 0/1 marker tells the parcel constructor whether Address fields follow.
        if (address == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            address.writeToParcel(parcel, flags)
        }
        parcel.writeString(url)
        parcel.writeInt(if (registrationEnabled) 1 else 0)
        parcel.writeInt(mediaList.size)
        mediaList.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeInt(sponsorsIds.size)
        sponsorsIds.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(registrationExternalUrl)
        parcel.writeInt(campusList.size)
        campusList.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Event> {
        override fun createFromParcel(parcel: Parcel): Event {
            return Event(parcel)
        }

        override fun newArray(size: Int): Array<Event?> {
            return arrayOfNulls(size)
        }
    }
}
