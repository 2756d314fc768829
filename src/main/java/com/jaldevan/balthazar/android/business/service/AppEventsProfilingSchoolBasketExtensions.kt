/*
 * Builds analytics events for the profiling variant of the school basket flow, with one factory
 * per screen or button step. Each factory is an extension on AppEventsService so that it can call
 * that service's getSafeContentId. Every factory tags its event with the PROFILING_SCHOOL_BASKET
 * associated model, passes null to getSafeContentId for the content id, stamps the current time
 * and takes its event type from the private constants below. Only the opened and
 * selection-validated events carry data, which is the list of sponsor info ids under a single key;
 * the others send an empty map. The factories only build events and keep no state, so the caller
 * decides when to dispatch them.
 */
package com.jaldevan.balthazar.android.business.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import java.util.Date

/**
 * The whole sponsor info id list is stored as one value under this key; no per-id events are
 * created.
 */
private const val PARAM_SPONSOR_INFO_IDS = "SponsorInfoIds"

/**
 * These type strings also appear in the plain school basket file, so only the associated model
 * tells the two flows apart; changing a value here affects only the profiling side.
 */
private const val TYPE_PROFILING_SCHOOL_BASKET_OPENED = "opened"
private const val TYPE_PROFILING_SCHOOL_BASKET_SUCCESS = "showedConfirmPage"
private const val TYPE_PROFILING_SCHOOL_BASKET_RGPD_DISPLAYED = "showedSchoolAcceptanceChangePage"
private const val TYPE_PROFILING_SCHOOL_BASKET_LEAD_CONFIRM_OPENED = "showedUserProfileConfirmPage"
private const val TYPE_PROFILING_SCHOOL_BASKET_LEAD_CONFIRM_UPDATE_CLICKED = "userProfileConfirmPageChangeButtonClicked"
private const val TYPE_PROFILING_SCHOOL_BASKET_LEAD_CONFIRM_VALIDATED = "userProfileConfirmPageConfirmButtonClicked"
private const val TYPE_PROFILING_SCHOOL_BASKET_SELECTION_VALIDATED = "schoolSelectionConfirmed"
private const val TYPE_PROFILING_SCHOOL_BASKET_SELECTION_INTERRUPTED = "schoolSelectionInterrupted"

/**
 * Sent when opening Schools Basket screen
 */
fun AppEventsService.createProfilingSchoolBasketOpenedAppEvent(sponsorInfoIds: List<String>): AppEvent {
    // The list is stored unchanged, so an empty list still gives an event with an empty list under
    // the key.
    return AppEvent(associatedModel = AppEventAssociatedModel.PROFILING_SCHOOL_BASKET, contentId = getSafeContentId(null), eventType = TYPE_PROFILING_SCHOOL_BASKET_OPENED, eventData = mutableMapOf<String, Any>(PARAM_SPONSOR_INFO_IDS to sponsorInfoIds), eventDate = Date())
}

/**
 * Sent when schools selection is validated
 */
fun AppEventsService.createProfilingSchoolBasketSelectionValidated(sponsorInfoIds: List<String>): AppEvent {
    // The payload has the same shape as the opened event; only the event type differs.
    return AppEvent(
            associatedModel = AppEventAssociatedModel.PROFILING_SCHOOL_BASKET,
            contentId = getSafeContentId(null), eventType = TYPE_PROFILING_SCHOOL_BASKET_SELECTION_VALIDATED,
            eventData = mutableMapOf<String, Any>(PARAM_SPONSOR_INFO_IDS to sponsorInfoIds),
            eventDate = Date()
    )
}

/**
 * Sent when schools selection is canceled
 */
fun AppEventsService.createProfilingSchoolBasketSelectionCanceled(): AppEvent {
    // Unlike the plain school basket interruption event, no position is recorded here, only an
    // empty data map.
    return AppEvent(
            associatedModel = AppEventAssociatedModel.PROFILING_SCHOOL_BASKET,
            contentId = getSafeContentId(null), eventType = TYPE_PROFILING_SCHOOL_BASKET_SELECTION_INTERRUPTED,
            eventData = mutableMapOf(),
            eventDate = Date()
    )
}

/**
 * Sent when contact sent confirmation is displayed
 */
fun AppEventsService.createProfilingSchoolBasketLeadSentSuccessDisplayedAppEvent(): AppEvent {
    return AppEvent(
            associatedModel = AppEventAssociatedModel.PROFILING_SCHOOL_BASKET,
            contentId = getSafeContentId(null), eventType = TYPE_PROFILING_SCHOOL_BASKET_SUCCESS,
            eventData = mutableMapOf(),
            eventDate = Date()
    )
}

/**
 * Sent when school contact acceptance is displayed
 */
fun AppEventsService.createProfilingSchoolBasketSchoolContactAcceptanceDisplayedAppEvent(): AppEvent {
    // The value sent is the acceptance change page type, even though the constant is named after
    // RGPD.
    return AppEvent(
            associatedModel = AppEventAssociatedModel.PROFILING_SCHOOL_BASKET,
            contentId = getSafeContentId(null), eventType = TYPE_PROFILING_SCHOOL_BASKET_RGPD_DISPLAYED,
            eventData = mutableMapOf(),
            eventDate = Date()
    )
}

/**
 * Sent when profile confirmation is displayed
 */
fun AppEventsService.createProfilingSchoolBasketLeadConfirmationDisplayedAppEvent(): AppEvent {
    return AppEvent(
            associatedModel = AppEventAssociatedModel.PROFILING_SCHOOL_BASKET,
            contentId = getSafeContentId(null), eventType = TYPE_PROFILING_SCHOOL_BASKET_LEAD_CONFIRM_OPENED,
            eventData = mutableMapOf(),
            eventDate = Date()
    )
}

/**
 * Sent when profile update button is clicked
 */
fun AppEventsService.createProfilingSchoolBasketLeadConfirmationUpdateButtonClickedAppEvent(): AppEvent {
    // The update and validate events belong to the same confirmation page; each call creates a
    // fresh empty mutable map, so no data map is shared between events.
    return AppEvent(
            associatedModel = AppEventAssociatedModel.PROFILING_SCHOOL_BASKET,
            contentId = getSafeContentId(null), eventType = TYPE_PROFILING_SCHOOL_BASKET_LEAD_CONFIRM_UPDATE_CLICKED,
            eventData = mutableMapOf(),
            eventDate = Date()
    )
}

/**
 * Sent when profile confirmation is validated
 */
fun AppEventsService.createProfilingSchoolBasketLeadConfirmationValidateButtonClickedAppEvent(): AppEvent {
    return AppEvent(
            associatedModel = AppEventAssociatedModel.PROFILING_SCHOOL_BASKET,
            contentId = getSafeContentId(null), eventType = TYPE_PROFILING_SCHOOL_BASKET_LEAD_CONFIRM_VALIDATED,
            eventData = mutableMapOf(),
            eventDate = Date()
    )
}
