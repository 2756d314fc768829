/*
 * Turns the step timings of a finished synchronisation into one app event of type synchroEnded,
 * tied to an action rather than to a library book.
 */
package com.jaldevan.balthazar.android.core.appEvents

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationMode
import com.jaldevan.balthazar.android.core.synchronization.steps.SynchronizationStepDebugInfo
import java.util.Date

/**
 * The event type and data keys as the event carries them; changing one of these strings changes
 * the keys of every synchroEnded event.
 */
private const val TYPE_SYNCHRO_ENDED = "synchroEnded"
private const val PARAM_SYNCHRO_MODE = "SynchroMode"
private const val PARAM_SYNCHRO_DURATION = "SynchroDuration"
private const val PARAM_SYNCHRO_STEPS = "SynchroSteps"

/**
 * Builds the ACTION event sent when a synchronization ends: its mode, its duration in ms since
 * synchroStartTime, and the execution time of each step.
 */
fun AppEventsService.createSynchroEndedEvent(
    stepDebugInfoList: List<SynchronizationStepDebugInfo>,
    synchroMode: SynchronizationMode?,
    synchroStartTime: Long
): AppEvent {
    // The duration is measured when the event is built: a start of 1000 ms and a build at 4500 ms
    // give 3500. A null mode is sent as an empty string. Steps become a map from step id to
    // duration, and if two steps share an id, associate keeps the later one.
    val eventData = mutableMapOf<String, Any>(
        PARAM_SYNCHRO_MODE to (synchroMode?.name ?: ""),
        PARAM_SYNCHRO_DURATION to (System.currentTimeMillis() - synchroStartTime),
        PARAM_SYNCHRO_STEPS to stepDebugInfoList.associate { it.stepId to it.stepExecutionDurationInMs }
    )
    // The event date is also the build time, so the event should be built right when the
    // synchronisation ends.
    return AppEvent(
        libraryBookId = null,
        associatedModel = AppEventAssociatedModel.ACTION,
        contentId = getSafeContentId(null),
        eventType = TYPE_SYNCHRO_ENDED,
        eventData = eventData,
        eventDate = Date())
}
