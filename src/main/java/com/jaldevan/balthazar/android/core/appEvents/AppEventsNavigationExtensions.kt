/*
 * Builds AppEvent records for navigation and the app lifecycle: intro video views, customer banner
 * and library box clicks, page views, opened deeplinks, and session start and stop. Most builders
 * simply turn their arguments into one event. The two session builders share state on
 * AppEventsService. The start builder stores a fresh id in workingSessionId and registers its
 * event with addEnterAppEventToMap. The stop builder reads that id, asks
 * getElapsedTimeBetweenEnterAndExitEvents for the time since the start event, and then removes
 * that event, returning null while workingSessionId is empty or no elapsed time comes back.
 */
package com.jaldevan.balthazar.android.core.appEvents

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.model.LibraryBox
import java.util.Date
import java.util.UUID

/**
 * The elapsed time is stored as given, in seconds, under ElapsedTime; no level-of-education data
 * is added.
 */
fun AppEventsService.createViewIntroVideo(elapsedTimeInSeconds: Int): AppEvent {
    return AppEvent(
        libraryBookId = null,
        associatedModel = AppEventAssociatedModel.ACTION,
        contentId = getSafeContentId(null),
        eventType = TYPE_VIEW_VIDEO_INTRO,
        eventData = mutableMapOf(PARAM_ELAPSED_TIME to elapsedTimeInSeconds),
        eventDate = Date())
}

fun AppEventsService.createCustomerBannerClicked(customerCategory: Category?): AppEvent? {

    if (customerCategory == null) {
        return null
    }

    // CategoryId is always put in the map, as an empty string when the id is null.
    val eventData = mutableMapOf<String, Any>(PARAM_CATEGORY_ID to (customerCategory.id ?: ""))

    customerCategory.customerInfo?.sponsorId?.let {
        eventData[PARAM_SPONSORID] = it
    }

    customerCategory.customerInfo?.webLink?.let {
        eventData[PARAM_URL] = it
    }

    // A non-blank sponsor info id makes this a SPONSORINFO event keyed by that id. A blank or null
    // id falls through to the GAD event.
    customerCategory.customerInfo?.sponsorInfoId?.let {
        if (it.isNotBlank()) {
            return AppEvent(
                libraryBookId = null,
                associatedModel = AppEventAssociatedModel.SPONSORINFO,
                contentId = customerCategory.customerInfo?.sponsorInfoId,
                eventType = TYPE_CUSTOMER_BANNER_CLICKED,
                eventData = eventData,
                eventDate = Date()
            )
        }
    }

    // CategoryId is always present, so this check passes whenever the branch above did not return.
    if (eventData.isEmpty().not()) {

        return AppEvent(
            libraryBookId = null,
            associatedModel = AppEventAssociatedModel.GAD,
            contentId = AppEventAssociatedModel.GAD.apiValue,
            eventType = TYPE_CUSTOMER_BANNER_CLICKED,
            eventData = eventData,
            eventDate = Date()
        )
    }

    return null
}

fun AppEventsService.createLibraryBoxClicked(libraryBox: LibraryBox?): AppEvent? {

    val box = libraryBox ?: return null

    // Only boxes whose appEventSectionId TextUtils.isEmpty reports as non-empty produce an event,
    // and the box id becomes the content id.
    return if (TextUtils.isEmpty(box.appEventSectionId).not()) {

        val eventData = mutableMapOf<String, Any>(PARAM_LIBRARY_BOX_SECTION to box.appEventSectionId!!)

        AppEvent(libraryBookId = null,
                associatedModel = AppEventAssociatedModel.LIBRARY_BOX,
                contentId = box.id,
                eventType = TYPE_BOX_CLICKED,
                eventData = eventData,
                eventDate = Date())
    } else {
        null
    }
}

fun AppEventsService.createSimplePageViewedEvent(eventType: String?, libraryBookId: String?): AppEvent? {
    // Returns null when TextUtils.isEmpty reports the event type as empty. Unlike the session
    // builders, this one still yields an event when the level-of-education map stays empty.
    if (TextUtils.isEmpty(eventType)) {
        return null
    }

    val eventData = mutableMapOf<String, Any>()

    addLevelOfEducationData(eventData)

    return AppEvent(
        associatedModel = AppEventAssociatedModel.VIEW,
        contentId = getSafeContentId(null),
        libraryBookId = libraryBookId,
        eventType = eventType,
        eventData = eventData,
        eventDate = Date())
}

fun AppEventsService.createDeeplinkOpenedEvent(deeplinkUrl: String?, utmParams: Map<String, String>): AppEvent? {

    // Only a null URL is rejected; an empty string still yields an event.
    if (deeplinkUrl != null) {

        val eventData = mutableMapOf<String, Any>()

        eventData[PARAM_DEEPLINK_URL] = deeplinkUrl

        // The UTM map is stored whole, as one nested value under Utms, and is left out when empty.
        if (utmParams.isEmpty().not()) {
            eventData[PARAM_UTMS] = utmParams
        }

        return AppEvent(libraryBookId = null,
                associatedModel = AppEventAssociatedModel.VIEW,
                contentId = getSafeContentId(null),
                eventType = TYPE_DEEPLINK,
                eventData = eventData,
                eventDate = Date())
    }

    return null
}

fun AppEventsService.createAppStartSessionEvent(): AppEvent? {

    val eventData = mutableMapOf<String, Any>()

    addLevelOfEducationData(eventData)

    // With no level-of-education data, the function returns before touching workingSessionId, so
    // any earlier session id stays in place.
    if (eventData.isEmpty()) {
        return null
    }

    // A new id replaces any previous one each time a start event is built. It is set before the
    // event is created so that the same value appears under SessionId and is later passed, with
    // that key, by the stop builder when it looks up this event.
    workingSessionId = UUID.randomUUID().toString()

    eventData[PARAM_SESSION_ID] = workingSessionId

    val appSessionEvent = AppEvent(libraryBookId = null,
            associatedModel = AppEventAssociatedModel.APP_SESSION,
            contentId = getSafeContentId(null),
            eventType = TYPE_APP_SESSION_STARTED,
            eventData = eventData,
            eventDate = Date())

    // Registers the start event so that the stop builder can find it and measure the session
    // length.
    addEnterAppEventToMap(appSessionEvent)

    return appSessionEvent
}

fun AppEventsService.createAppStopSessionEvent(): AppEvent? {

    if (workingSessionId.isEmpty()) {
        return null
    }
    // The id and stop time are captured once, so the elapsed time lookup, the event data and
    // eventDate all use the same values.
    val sessionId = workingSessionId
    val stopDate = Date()
    val elapsedTime = getElapsedTimeBetweenEnterAndExitEvents(stopDate, TYPE_APP_SESSION_STARTED, getSafeContentId(null),
            sessionId, PARAM_SESSION_ID)

    // A null elapsed time gives no stop event and leaves the registered start event in place.
    if (elapsedTime != null) {

        val eventData = mutableMapOf<String, Any>()

        addLevelOfEducationData(eventData)

        if (eventData.isEmpty()) {
            return null
        }

        eventData[PARAM_SESSION_ID] = sessionId
        // Negative elapsed times are clamped to zero; for example, -2.5 is sent as 0.0, while 42.0
        // stays 42.0.
        eventData[PARAM_SESSION_DURATION] = maxOf(0.0F, elapsedTime)

        // The start event is removed only on this path; returning null at the check above leaves
        // it registered.
        removeEnterEventFromMap(TYPE_APP_SESSION_STARTED, getSafeContentId(null))

        return AppEvent(libraryBookId = null,
                associatedModel = AppEventAssociatedModel.APP_SESSION,
                contentId = getSafeContentId(null),
                eventType = TYPE_APP_SESSION_STOPPED,
                eventData = eventData,
                eventDate = stopDate)
    } else {
        return null
    }
}

/*************
 * *  SCREEN
 */
const val TYPE_TAB_FOR_YOU = "forYou"
const val TYPE_TAB_COURSEANDQUIZ_VIEWED = "subjects"
const val TYPE_TAB_MY_FUTURE_VIEWED = "avenir"
const val TYPE_TAB_COACHING_VIEWED = "coaching"
const val TYPE_TAB_NOMAD_PLUS = "nomadPlus"
const val TYPE_DEEPLINK = "deeplink"
const val TYPE_FAVORITES_VIEWED = "favorite"
const val TYPE_RANKING_VIEWED = "ranking"
const val TYPE_FEED_VIEWED = "feed"
const val TYPE_RESULT_VIEWED = "result"

private const val TYPE_VIEW_VIDEO_INTRO = "welcomeVideo"
/**
 * This is public and serves both as the start event's type and as the lookup key when the stop
 * builder measures elapsed time, so changing it affects both.
 */
const val TYPE_APP_SESSION_STARTED = "SessionStart"
private const val TYPE_APP_SESSION_STOPPED = "SessionStop"
private const val TYPE_CUSTOMER_BANNER_CLICKED = "categoryCustomerClicked"
private const val TYPE_BOX_CLICKED = "boxClicked"
private const val PARAM_ELAPSED_TIME = "ElapsedTime"
private const val PARAM_CATEGORY_ID = "CategoryId"
private const val PARAM_SESSION_DURATION = "TimeSession"
private const val PARAM_UTMS = "Utms"
/**
 * Shares the value Url with PARAM_URL, so a deeplink event and a banner click report their link
 * under the same key.
 */
private const val PARAM_DEEPLINK_URL = "Url"
private const val PARAM_SPONSORID = "SponsorId"
const val PARAM_SESSION_ID = "SessionId"

private const val PARAM_LIBRARY_BOX_SECTION = "SectionLibrary"
private const val PARAM_DEEPLINK = "Deeplink"
private const val PARAM_URL = "Url"
