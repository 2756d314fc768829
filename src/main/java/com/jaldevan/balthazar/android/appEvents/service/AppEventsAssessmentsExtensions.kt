/*
 * Builds assessment AppEvents as extensions on AppEventsService, each tagged ASSESSMENTS and
 * stamped with the current time. Each one passes its payload map through the service's
 * addLevelOfEducationData. Every constant except the opened type is public, so other code can
 * build the event types and payload keys that buildAddAssessmentEvent accepts.
 */
package com.jaldevan.balthazar.android.appEvents.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.content.model.Category

import java.util.Date

private const val TYPE_ASSESSMENT_OPENED = "opened"
const val TYPE_ASSESSMENT_STEP_DISCIPLINE_CONFIRMED = "stepDisciplineConfirmed"
const val TYPE_ASSESSMENT_STEP_CHAPTERS_CONFIRMED = "stepChaptersConfirmed"
const val TYPE_ASSESSMENT_STEP_DATE_CONFIRMED = "stepDateConfirmed"
const val TYPE_ASSESSMENT_STEP_NOTIFICATIONS_CONFIRMED = "stepNotificationConfirmed"
const val TYPE_ASSESSMENT_ADD_STARTED = "addStarted"
const val TYPE_ASSESSMENT_ADD_COMPLETED = "addCompleted"
const val PARAM_CHAPTER_IDS = "ChapterIds"
const val PARAM_NOTIFICATION_ACTIVATED = "NotificationActivated"
const val TYPE_ASSESSMENT_STEP_NOTIFICATION_ACTIVATION_CLICKED =
    "stepNotificationActivationClicked"
const val TYPE_ASSESSMENT_STEP_NOTIFICATIONS_LATER_CLIKED = "stepNotificationLaterClicked"

/**
 * Returns null without a discipline. Otherwise the discipline also supplies the payload's
 * Discipline entry and, through the service, the libraryBookId; the chapter id list goes in under
 * PARAM_CHAPTER_IDS.
 */
fun AppEventsService.createAssessmentOpenedEvent(
    assessmentId: String?,
    discipline: Category?,
    chapterIds: List<String>
): AppEvent? {
    discipline ?: return null
    val eventData = mutableMapOf<String, Any>()
    addLevelOfEducationData(eventData)
    // orEmpty keeps the Discipline key present even when the category has no id.
    eventData.put("Discipline", discipline.id.orEmpty())
    eventData.put(PARAM_CHAPTER_IDS, chapterIds)
    return AppEvent(
        associatedModel = AppEventAssociatedModel.ASSESSMENTS,
        contentId = getSafeContentId(assessmentId),
        libraryBookId = getLibraryBookIdForCurrentContent(discipline),
        eventType = TYPE_ASSESSMENT_OPENED,
        eventDate = Date(),
        eventData = eventData,
    )
}

/**
 * Unlike the opened event, contentId comes from getSafeContentId(null), and the caller passes the
 * library book id directly.
 */
fun AppEventsService.createAddAssessmentClickedEvent(
    libraryBookId: String?
): AppEvent {
    val eventData = mutableMapOf<String, Any>()
    addLevelOfEducationData(eventData)
    return AppEvent(
        associatedModel = AppEventAssociatedModel.ASSESSMENTS,
        contentId = getSafeContentId(null),
        libraryBookId = libraryBookId,
        eventType = TYPE_ASSESSMENT_ADD_STARTED,
        eventDate = Date(),
        eventData = eventData,
    )
}

/**
 * The caller's own map is handed to addLevelOfEducationData and then used as the payload, so the
 * caller chooses both the event type and the other entries, such as PARAM_NOTIFICATION_ACTIVATED.
 */
fun AppEventsService.buildAddAssessmentEvent(
    eventType: String,
    libraryBookId: String?,
    eventData: MutableMap<String, Any>
): AppEvent {
    addLevelOfEducationData(eventData)
    return AppEvent(
        associatedModel = AppEventAssociatedModel.ASSESSMENTS,
        contentId = getSafeContentId(null),
        libraryBookId = libraryBookId,
        eventType = eventType,
        eventDate = Date(),
        eventData = eventData,
    )
}
