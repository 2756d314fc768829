package com.jaldevan.balthazar.android.core.model.events

import android.os.Parcelable
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import kotlinx.parcelize.Parcelize

/**
 * An older (v5) event with the file of its logo (its first media), when it is on the device.
 */
@Parcelize
class EventWithLogo private constructor(
    private val event: Event,
    private val logo: MediaWithFile?,
) : Parcelable {

    companion object {
        @JvmStatic
        fun create(event: Event, logo: MediaWithFile?): EventWithLogo = EventWithLogo(event, logo)
    }

    fun event(): Event = event
    fun logo(): MediaWithFile? = logo
}
