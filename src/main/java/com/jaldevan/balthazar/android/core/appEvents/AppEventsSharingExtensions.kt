/*
 * Builds share-related analytics events as extensions on AppEventsService. createShareAppEvent
 * turns a SharingType into a content type and share target, then hands off to
 * buildShareClickedAppEvent, which fills the shared eventData map and wraps it as a "shareClicked"
 * event. The completed, content-locked and parent-email variants reuse that path and only change
 * the event type or a few keys. A null share type or an empty content type yields no event, and
 * that null carries through every function that builds on these results.
 */
package com.jaldevan.balthazar.android.core.appEvents

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import java.util.Date

const val PARAM_DISCIPLINE = "Discipline"
private const val PARAM_CONTENT_TYPE = "ContentType"
private const val PARAM_SHARE_TYPE = "Type"
private const val PARAM_SHARE_TARGET = "Toward"
private const val PARAM_PARENT_ID = "ParentId"
private const val PARAM_PARENT_TYPE = "ParentType"

private const val EVENT_TYPE_SHARE_TYPE_SHARE_CLICKED = "shareClicked"
private const val EVENT_TYPE_SHARE_TYPE_SHARE_COMPLETED = "shareCompleted"

/**
 * Only the exercise-result branches pre-fill eventData, with Type "resultExercise". For example,
 * SNAP_RANKING gives ContentType "ranking" and Toward "snap".
 */
fun AppEventsService.createShareAppEvent(contentId: String?, shareType: SharingType?, parentCategory: Category?, parentDiscipline: Category?): AppEvent? {
    if (shareType == null) {
        return null
    }

    val eventData = mutableMapOf<String, Any>()
    val appEventContentType: String
    // The target starts empty, so branches that leave it alone (APPLICATION, COURSE, CHAPTER and
    // others) end up with no Toward key at all.
    var appEventShareTarget = ""

    if (SharingType.APPLICATION == shareType || SharingType.APPLICATION_AS_PARENT == shareType) {
        appEventContentType = "app"
    } else if (SharingType.TEST_ORIENTATION_RESULTS == shareType) {
        appEventContentType = "testOrientation"
    } else if (SharingType.MEMBER_RANKING == shareType) {
        appEventContentType = "ranking"
        appEventShareTarget = "classmates"
    } else if (SharingType.SNAP_RANKING == shareType) {
        appEventContentType = "ranking"
        appEventShareTarget = "snap"
    } else if (SharingType.COURSE == shareType) {
        appEventContentType = "post"
    } else if (SharingType.CHAPTER == shareType) {
        appEventContentType = "chapter"
    } else if (SharingType.RESULT_EXERCISE == shareType || SharingType.RESULT_EXERCISE_RANDOM_GLOABAL == shareType || SharingType.RESULT_EXERCISE_RANDOM_FOR_DISCIPLINE == shareType) {
        appEventContentType = "exercise"
        eventData[PARAM_SHARE_TYPE] = "resultExercise"
        appEventShareTarget = "friends"
    } else if (SharingType.RESULT_EXERCISE_TO_PARENTS == shareType) {
        appEventContentType = "exercise"
        eventData[PARAM_SHARE_TYPE] = "resultExercise"
        appEventShareTarget = "parents"
    } else if (SharingType.GRADE_SIMULATOR == shareType) {
        appEventContentType = "gradeSimulator"
        appEventShareTarget = "parents"
    } else if (SharingType.GAMING_STREAK == shareType) {
        appEventContentType = "streak"
        appEventShareTarget = "unknown"
    } else {
        // An empty content type means no event gets built
        appEventContentType = ""
        appEventShareTarget = "unknown"
    }

    return buildShareClickedAppEvent(appEventContentType, appEventShareTarget, eventData, contentId, parentCategory, parentDiscipline)
}

/**
 * eventData is the caller's own map. It is changed in place and becomes the event's data, so later
 * writes to that map also show up in the event.
 */
fun AppEventsService.buildShareClickedAppEvent(
    appEventContentType: String?,
    appEventShareTarget: String?,
    eventData: MutableMap<String, Any>,
    contentId: String?,
    parentCategory: Category?,
    parentDiscipline: Category?
): AppEvent? {
    if (TextUtils.isEmpty(appEventContentType)) {
        return null
    }

    // The Toward key is written only for a non-empty target, which is why an empty default drops
    // it.
    if (!TextUtils.isEmpty(appEventShareTarget)) {
        eventData[PARAM_SHARE_TARGET] = appEventShareTarget ?: "unknown"
    }

    var appId: String? = null
    // A parent category supplies ParentId (an empty string when its id is null), ParentType and
    // the event's appId. Without a parent category, appId stays null.
    parentCategory?.let {
        eventData[PARAM_PARENT_ID] = it.id() ?: ""
        eventData[PARAM_PARENT_TYPE] = getParentTypeForContent(it)
        appId = it.appId
    }

    if (!TextUtils.isEmpty(parentDiscipline?.id())) {
        eventData[PARAM_DISCIPLINE] = parentDiscipline!!.id() ?: ""
    }

    // Level-of-education data goes into the same map before ContentType. Because ContentType is
    // written last, it wins over any entry with the same key.
    addLevelOfEducationData(eventData)

    eventData[PARAM_CONTENT_TYPE] = appEventContentType ?: ""

    // The content id goes through getSafeContentId, and the event date is the moment of the call.
    return AppEvent(
        appId = appId,
        associatedModel = AppEventAssociatedModel.SHARE,
        contentId = getSafeContentId(contentId),
        eventType = EVENT_TYPE_SHARE_TYPE_SHARE_CLICKED,
        eventData = eventData,
        eventDate = Date()
    )
}

/**
 * Only eventType changes, from "shareClicked" to "shareCompleted"; a null input gives null.
 */
fun AppEventsService.getCompletedShareAppEvent(shareClickedAppEvent: AppEvent?): AppEvent? {
    return shareClickedAppEvent?.copy(eventType = EVENT_TYPE_SHARE_TYPE_SHARE_COMPLETED)
}

/**
 * The incoming ContentType is copied into Type first, because the builder then overwrites
 * ContentType. For example, ContentType "video" ends up as Type "video", ContentType
 * "contentLockScreen" and Toward "unknown".
 */
fun AppEventsService.createContentLockedShareAppEvent(contentId: String?, eventData: MutableMap<String, Any>): AppEvent? {
    eventData[PARAM_SHARE_TYPE] = eventData[PARAM_CONTENT_TYPE] ?: ""

    return buildShareClickedAppEvent("contentLockScreen", "unknown", eventData, contentId, null, null)
}


/**
 * Never returns null. It sets no appId, no target and no level-of-education data, and adds each
 * key only when its argument is non-null.
 */
fun AppEventsService.createCustomShareClickedAppEvent(appEventType: String?, appEventContentType: String?): AppEvent {
    val eventData = mutableMapOf<String, Any>()
    appEventType?.let {
        eventData[PARAM_SHARE_TYPE] = it
    }
    appEventContentType?.let {
        eventData[PARAM_CONTENT_TYPE] = it
    }

    return AppEvent(
        associatedModel = AppEventAssociatedModel.SHARE,
        contentId = getSafeContentId(null),
        eventType = EVENT_TYPE_SHARE_TYPE_SHARE_CLICKED,
        eventData = eventData,
        eventDate = Date()
    )
}

/**
 * The event data is copied into a new map before Toward is forced to "parents", so the original
 * share event's map stays untouched. isForced picks between the two event types.
 */
fun AppEventsService.createSendParentEmailOpenedAppEvent(
    contentId: String?,
    shareType: SharingType?,
    parentCategory: Category?,
    parentDiscipline: Category?,
    isForced: Boolean
): AppEvent? {

    return createShareAppEvent(contentId, shareType, parentCategory, parentDiscipline)
        ?.let {
            it.copy(
                eventType = if (isForced) "forcedOpenSendParentInfo" else "openSendParentInfo",
                eventData = it.eventData.toMutableMap()
                    .apply {
                        put(PARAM_SHARE_TARGET, "parents")
                    }
            )
        }
}

/**
 * Same as the opened variant, with the fixed event type "sentParentInfo".
 */
fun AppEventsService.createSendParentEmailSentAppEvent(
    contentId: String?,
    shareType: SharingType?,
    parentCategory: Category?,
    parentDiscipline: Category?
): AppEvent? {

    return createShareAppEvent(contentId, shareType, parentCategory, parentDiscipline)
        ?.let {
            it.copy(
                eventType = "sentParentInfo",
                eventData = it.eventData.toMutableMap()
                    .apply {
                        put(PARAM_SHARE_TARGET, "parents")
                    }
            )
        }
}
