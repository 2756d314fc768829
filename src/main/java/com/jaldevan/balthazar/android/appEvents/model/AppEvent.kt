/*
 * Carries one app event in memory, passes it between Android components as a Parcelable, and
 * removes repeats from a list. writeToParcel and Creator.createFromParcel must handle the fields
 * in the same order, because a Parcel is read back in sequence. Here the model travels by enum
 * name, unlike the database path.
 */
package com.jaldevan.balthazar.android.appEvents.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class AppEvent(
    var appId: String? = null,
    var appVersion: String? = null,
    val libraryBookId: String? = null,
    val associatedModel: AppEventAssociatedModel?,
    var member: String? = null,
    val contentId: String?,
    var eventType: String?,
    val eventData: Map<String, Any?> = mutableMapOf(),
    val eventDate: Date? = Date()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appId)
        dest.writeString(appVersion)
        dest.writeString(libraryBookId)
        // A 0 or 1 flag comes before the model so the reader knows whether a name string follows.
        // On read, valueOf needs that name to be an existing constant.
        when {
            associatedModel == null -> {
                dest.writeInt(0)
            }
            else -> {
                dest.writeInt(1)
                dest.writeString(associatedModel.name)
            }
        }
        dest.writeString(member)
        dest.writeString(contentId)
        dest.writeString(eventType)
        // The entry count goes first so createFromParcel knows how many key/value pairs to read.
        // Each value goes through writeValue, so it must be a type that Parcel supports.
        dest.writeInt(eventData.size)
        for ((key, value) in eventData) {
            dest.writeString(key)
            dest.writeValue(value)
        }
        dest.writeSerializable(eventDate)
    }

    class Creator : Parcelable.Creator<AppEvent> {
        override fun createFromParcel(parcelIn: Parcel): AppEvent {
            return AppEvent(
                    parcelIn.readString(),
                    parcelIn.readString(),
                    parcelIn.readString(),
                    if (parcelIn.readInt() == 0) null else AppEventAssociatedModel.valueOf(parcelIn.readString()!!),
                    parcelIn.readString(),
                    parcelIn.readString(),
                    parcelIn.readString(),
                    parcelIn.readInt().let {
                        val map = mutableMapOf<String, Any?>()
                        for (i in 0..<it) {
                            val key = parcelIn.readString()!!
                            val value = parcelIn.readValue(AppEvent::class.java.classLoader)
                            map[key] = value
                        }
                        map
                    },
                    parcelIn.readSerializable() as Date?,
            )
        }

        override fun newArray(size: Int): Array<AppEvent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        /**
         * Keeps the first event for each distinct combination of member, contentId, eventDate,
         * eventType and eventData, in input order. Other fields are ignored: two events equal in
         * those five fields but with different appIds give only the first. A null list gives an
         * empty list.
         */
        fun getDistinctAppEvents(appEvents: List<AppEvent>?): List<AppEvent> {
            if (appEvents == null) {
                return emptyList()
            }
            val mappings = mutableSetOf<List<Any?>>()
            val outputs = mutableListOf<AppEvent>()
            for (appEvent in appEvents) {
                val mapping = listOf(appEvent.member, appEvent.contentId, appEvent.eventDate, appEvent.eventType, appEvent.eventData)
                if (mappings.add(mapping)) {
                    outputs.add(appEvent)
                }
            }
            return outputs
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AppEvent> = Creator()
    }
}
