package com.jaldevan.balthazar.android.appEvents.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import java.util.Date

/**
 * Event sent on click on grade simulator
 */
fun AppEventsService.createGradeSimulatorButtonClicked() = AppEvent(
        type = TYPE_SIMULATOR_CLICKED,
        model = AppEventAssociatedModel.GRADE_SIMULATOR,
        contentId = getSafeContentId(null),
        parameters = mutableMapOf<String, Any>().apply {
            // Each grade simulator event carries education level data and no content id.
            addLevelOfEducationData(this)
        },
        date = Date()
)

/**
 * Built when the user saves grade simulator values.
 */
fun AppEventsService.createSaveGradeSimulatorValues() = AppEvent(
        type = TYPE_POST_MEMBER_GRADES,
        model = AppEventAssociatedModel.GRADE_SIMULATOR,
        contentId = getSafeContentId(null),
        parameters = mutableMapOf<String, Any>().apply {
            addLevelOfEducationData(this)
        },
        date = Date()
)

/**
 * Built when the user asks for grade simulator results.
 */
fun AppEventsService.createGetGradeSimulatorResults() = AppEvent(
        type = TYPE_SIMULATOR_GET_RESULT,
        model = AppEventAssociatedModel.GRADE_SIMULATOR,
        contentId = getSafeContentId(null),
        parameters = mutableMapOf<String, Any>().apply {
            addLevelOfEducationData(this)
        },
        date = Date()
)

/**
 * These type strings are sent with the events, so changing them changes what is recorded.
 */
private const val TYPE_SIMULATOR_CLICKED = "simulatorClicked"
private const val TYPE_POST_MEMBER_GRADES = "saveMemberGrades"
private const val TYPE_SIMULATOR_GET_RESULT = "getSimulatorResult"
