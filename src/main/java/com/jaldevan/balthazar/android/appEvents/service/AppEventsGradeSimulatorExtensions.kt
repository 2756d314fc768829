/*
 * Builds the three grade simulator app events: the button click, saving member grades and getting
 * results. All three share the grade simulator model, the placeholder content ID, the current date
 * and the user's level of education, and differ only in the event type taken from the private
 * constants below. These functions only build the events; trackAppEvent then completes and stores
 * them.
 */
package com.jaldevan.balthazar.android.appEvents.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import java.util.Date

/**
 * Event sent on click on grade simulator
 */
fun AppEventsService.createGradeSimulatorButtonClicked() = AppEvent(
        eventType = TYPE_SIMULATOR_CLICKED,
        associatedModel = AppEventAssociatedModel.GRADE_SIMULATOR,
        contentId = getSafeContentId(null),
        eventData = mutableMapOf<String, Any>().apply {
            addLevelOfEducationData(this)
        },
        eventDate = Date()
)

fun AppEventsService.createSaveGradeSimulatorValues() = AppEvent(
        eventType = TYPE_POST_MEMBER_GRADES,
        associatedModel = AppEventAssociatedModel.GRADE_SIMULATOR,
        contentId = getSafeContentId(null),
        eventData = mutableMapOf<String, Any>().apply {
            addLevelOfEducationData(this)
        },
        eventDate = Date()
)

fun AppEventsService.createGetGradeSimulatorResults() = AppEvent(
        eventType = TYPE_SIMULATOR_GET_RESULT,
        associatedModel = AppEventAssociatedModel.GRADE_SIMULATOR,
        contentId = getSafeContentId(null),
        eventData = mutableMapOf<String, Any>().apply {
            addLevelOfEducationData(this)
        },
        eventDate = Date()
)

/**
 * These strings are the event types compared, lowercased, against the 'model.type' triggers given
 * to setAppEventsTriggers to choose real-time sync.
 */
private const val TYPE_SIMULATOR_CLICKED = "simulatorClicked"
private const val TYPE_POST_MEMBER_GRADES = "saveMemberGrades"
private const val TYPE_SIMULATOR_GET_RESULT = "getSimulatorResult"
