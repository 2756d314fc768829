/*
 * Builds AppEvent records for each step of the career basket flow: opening it, viewing a career,
 * liking or disliking one, interrupting the selection, showing the confirm page and opening a
 * career from it. Every function stamps the current time and tags the event with
 * AppEventAssociatedModel.CAREER. Each one also passes its content id through getSafeContentId,
 * using null when no career applies. The functions only build and return the event; none of them
 * sends it.
 */
package com.jaldevan.balthazar.android.business.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import java.util.Date

/**
 * Event type names differ from the function names: the swipe function uses basketMemberChoice, the
 * resume function uses basketShowedConfirmPage, and createCareerOpenedAppEvent uses
 * basketConfirmPageCareerOpened.
 */
private const val TYPE_CAREER_BASKET_OPENED = "basketOpened"
private const val TYPE_CAREER_BASKET_CAREER_DISPLAYED = "basketCareerViewed"
private const val TYPE_CAREER_BASKET_MEMBER_CHOICE = "basketMemberChoice"
private const val TYPE_CAREER_BASKET_CONFIRM_PAGE_DISPLAYED = "basketShowedConfirmPage"
private const val TYPE_CAREER_BASKET_OPEN_CAREER = "basketConfirmPageCareerOpened"
private const val TYPE_CAREER_BASKET_SELECTION_INTERRUPTED = "basketSelectionInterrupted"

/**
 * These are the keys of eventData; events without parameters get an empty map.
 */
private const val PARAM_MEDIA_ID = "MediaId"
private const val PARAM_POSITION = "Position"
private const val PARAM_USER_CHOICE = "UserChoice"

fun AppEventsService.createCareerBasketOpened(): AppEvent {
    return AppEvent(
        eventDate = Date(),
        eventType = TYPE_CAREER_BASKET_OPENED,
        eventData = mutableMapOf(),
        associatedModel = AppEventAssociatedModel.CAREER,
        contentId = getSafeContentId(null)
    )
}

fun AppEventsService.createCareerBasketCareerViewedAppEvent(careerId: String): AppEvent {
    return AppEvent(
        eventDate = Date(),
        eventType = TYPE_CAREER_BASKET_CAREER_DISPLAYED,
        eventData = mutableMapOf(),
        associatedModel = AppEventAssociatedModel.CAREER,
        contentId = getSafeContentId(contentId = careerId)
    )
}

fun AppEventsService.createCareerBasketSwipedAppEvent(mediaId: String?, careerIndex: Int, careerId: String, isLiked: Boolean): AppEvent {
    val eventParameters = mutableMapOf<String, Any>()
    // MediaId is left out of the map rather than stored as null, since the map holds only non-null
    // Any values.
    mediaId?.let {
        eventParameters[PARAM_MEDIA_ID] = mediaId
    }
    // Position is one-based, so careerIndex 0 is reported as 1.
    eventParameters[PARAM_POSITION] = careerIndex + 1
    // UserChoice is sent as the string like or dislike, not as a boolean.
    eventParameters[PARAM_USER_CHOICE] = if (isLiked) "like" else "dislike"
    return AppEvent(
        eventDate = Date(),
        eventType = TYPE_CAREER_BASKET_MEMBER_CHOICE,
        eventData = eventParameters,
        associatedModel = AppEventAssociatedModel.CAREER,
        contentId = getSafeContentId(contentId = careerId)
    )
}

fun AppEventsService.createCareerBasketSelectionInterruptedAppEvent(careerIndex: Int): AppEvent {
    val eventParameters = mutableMapOf<String, Any>()

    // Uses the same one-based position as the swipe event, so index 4 is sent as 5.
    eventParameters[PARAM_POSITION] = careerIndex + 1

    return AppEvent(
        eventDate = Date(),
        eventType = TYPE_CAREER_BASKET_SELECTION_INTERRUPTED,
        eventData = eventParameters,
        associatedModel = AppEventAssociatedModel.CAREER,
        contentId = getSafeContentId(null)
    )
}

fun AppEventsService.createCareerBasketResumeDisplayedAppEvent(): AppEvent {
    return AppEvent(
        eventDate = Date(),
        eventType = TYPE_CAREER_BASKET_CONFIRM_PAGE_DISPLAYED,
        eventData = mutableMapOf(),
        associatedModel = AppEventAssociatedModel.CAREER,
        contentId = getSafeContentId(null)
    )
}

fun AppEventsService.createCareerOpenedAppEvent(careerId: String): AppEvent {
    return AppEvent(
        eventDate = Date(),
        eventType = TYPE_CAREER_BASKET_OPEN_CAREER,
        eventData = mutableMapOf(),
        associatedModel = AppEventAssociatedModel.CAREER,
        contentId = getSafeContentId(contentId = careerId)
    )
}
