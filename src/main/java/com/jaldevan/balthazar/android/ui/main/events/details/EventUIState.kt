/*
 * Display state for one event: the event, its cleaned content text, and optional header media,
 * logo media and colour code, each defaulting to null.
 */
package com.jaldevan.balthazar.android.ui.main.events.details

import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.content.model.MediaWithFile

data class EventUIState(
    val event: Event?,
    val eventContentCleaned: String?,
    val headerMedia: MediaWithFile? = null,
    val logoMedia: MediaWithFile? = null,
    val eventDisplayColorCode: String? = null,
)
