/*
 * Builds analytics events for the school basket flow, where the user likes or dislikes sponsors
 * one at a time and then moves through contact, profile confirmation and summary screens. Most
 * factories tag events with the SCHOOL_BASKET model, pass null to getSafeContentId and stamp the
 * current time. The display factory instead emits one SPONSORINFO event per distinct id and uses
 * that id as the content id. Optional ids go into the data map only when non-null, and list
 * indices are sent as one-based positions. Several event type strings match the profiling basket
 * ones and differ only by associated model.
 */
package com.jaldevan.balthazar.android.business.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import java.util.Date

/**
 * Payload keys; the values stored under them are never null because absent ids are skipped.
 */
private const val PARAM_SPONSOR_INFO_ID = "SponsorInfoId"
private const val PARAM_MEDIA_ID = "MediaId"
private const val PARAM_POSITION = "Position"
private const val PARAM_USER_CHOICE = "UserChoice"

/**
 * This is the only type here sent on the SPONSORINFO model rather than SCHOOL_BASKET.
 */
private const val TYPE_SCHOOL_BASKET_SPONSORINFO_DISPLAYED = "schoolBasketSponsorInfoViewed"
private const val TYPE_SCHOOL_BASKET_OPENED = "opened"
private const val TYPE_SCHOOL_BASKET_MEMBER_CHOICE = "memberChoice"
private const val TYPE_SCHOOL_BASKET_SELECTION_INTERRUPTED = "schoolSelectionInterrupted"

// contact screen
private const val TYPE_SCHOOL_BASKET_CONTACT_OPENED = "showedSchoolAcceptanceChangePage"
/**
 * The contact, lead and resume events pass no eventData argument, whereas the profiling
 * equivalents pass an empty map.
 */
private const val TYPE_SCHOOL_BASKET_LEAD_OPENED = "showedUserProfileConfirmPage"
private const val TYPE_SCHOOL_BASKET_LEAD_UPDATE = "userProfileConfirmPageChangeButtonClicked"
private const val TYPE_SCHOOL_BASKET_LEAD_VALIDATED = "userProfileConfirmPageConfirmButtonClicked"
private const val TYPE_SCHOOL_BASKET_RESUME_OPENED = "showedConfirmPage"
private const val TYPE_SCHOOL_BASKET_RESUME_SPONSOR_CLICKED = "confirmPageSponsorInfoOpened"

/***
 * Sent when sponsorInfo item is displayed in list.
 ***/
fun AppEventsService.createSponsorInfoSchoolBasketDisplayedAppEvents(sponsorinfoIds: List<String>): List<AppEvent> {
    // toSet drops repeated ids and keeps first-seen order, so ["a","b","a"] yields two events, for
    // a and then b. An empty list yields no events. Each event uses the id itself as its content
    // id and passes no event data.
    return sponsorinfoIds.toSet().map { id ->
        AppEvent(
                associatedModel = AppEventAssociatedModel.SPONSORINFO,
                contentId = id,
                eventType = TYPE_SCHOOL_BASKET_SPONSORINFO_DISPLAYED, eventDate = Date()
        )
    }.toList()
}

fun AppEventsService.createSchoolBasketOpenedAppEvent(): AppEvent {
    return AppEvent(
            associatedModel = AppEventAssociatedModel.SCHOOL_BASKET,
            contentId = getSafeContentId(null),
            eventType = TYPE_SCHOOL_BASKET_OPENED,
            eventDate = Date()
    )
}

/**
 * sponsorIndex is zero-based; the payload records it as a one-based position.
 */
fun AppEventsService.createSchoolBasketMemberChoiceAppEvent(mediaId: String?, sponsorIndex: Int,
                                                            sponsorInfoId: String?, isLiked: Boolean): AppEvent {
    val params = mutableMapOf<String, Any>()
    // A null mediaId leaves the key out entirely instead of storing null, which the non-null Any
    // value type would not allow.
    mediaId?.run {
        params[PARAM_MEDIA_ID] = this
    }
    // The sponsor info id follows the same rule, so an event may carry neither id, one of them or
    // both.
    sponsorInfoId?.run {
        params[PARAM_SPONSOR_INFO_ID] = this
    }
    // The first sponsor, at index 0, is sent as Position 1.
    params[PARAM_POSITION] = sponsorIndex + 1
    // The boolean is sent as the string "like" or "dislike", not as true or false.
    params[PARAM_USER_CHOICE] = if (isLiked) "like" else "dislike"

    return AppEvent(
            associatedModel = AppEventAssociatedModel.SCHOOL_BASKET,
            contentId = getSafeContentId(null),
            eventType = TYPE_SCHOOL_BASKET_MEMBER_CHOICE,
            eventData = params,
            eventDate = Date()
    )
}

/**
 * Only the position where the user stopped is recorded, with the same one-based shift as the
 * member choice event, so stopping at index 2 sends Position 3.
 */
fun AppEventsService.createSchoolBasketSelectionInterruptedAppEvent(sponsorIndex: Int): AppEvent {
    val params = mutableMapOf<String, Any>()
    params[PARAM_POSITION] = sponsorIndex + 1
    return AppEvent(
            associatedModel = AppEventAssociatedModel.SCHOOL_BASKET,
            contentId = getSafeContentId(null),
            eventType = TYPE_SCHOOL_BASKET_SELECTION_INTERRUPTED,
            eventData = params,
            eventDate = Date()
    )
}

fun AppEventsService.createSchoolBasketContactOpenedAppEvent(): AppEvent {
    return AppEvent(
            associatedModel = AppEventAssociatedModel.SCHOOL_BASKET,
            contentId = getSafeContentId(null),
            eventType = TYPE_SCHOOL_BASKET_CONTACT_OPENED,
            eventDate = Date()
    )
}

fun AppEventsService.createSchoolBasketLeadOpenedAppEvent(): AppEvent {
    return AppEvent(
            associatedModel = AppEventAssociatedModel.SCHOOL_BASKET,
            contentId = getSafeContentId(null),
            eventType = TYPE_SCHOOL_BASKET_LEAD_OPENED,
            eventDate = Date()
    )
}

fun AppEventsService.createSchoolBasketLeadUpdateAppEvent(): AppEvent {
    return AppEvent(
            associatedModel = AppEventAssociatedModel.SCHOOL_BASKET,
            contentId = getSafeContentId(null),
            eventType = TYPE_SCHOOL_BASKET_LEAD_UPDATE,
            eventDate = Date()
    )
}

fun AppEventsService.createSchoolBasketLeadValidatedAppEvent(): AppEvent {
    return AppEvent(
            associatedModel = AppEventAssociatedModel.SCHOOL_BASKET,
            contentId = getSafeContentId(null),
            eventType = TYPE_SCHOOL_BASKET_LEAD_VALIDATED,
            eventDate = Date()
    )
}

/**
 * The summary screen event carries no data; the sponsor click event from the same screen carries
 * the clicked id.
 */
fun AppEventsService.createSchoolBasketResumeOpenedAppEvent(): AppEvent {
    return AppEvent(
            associatedModel = AppEventAssociatedModel.SCHOOL_BASKET,
            contentId = getSafeContentId(null),
            eventType = TYPE_SCHOOL_BASKET_RESUME_OPENED,
            eventDate = Date()
    )
}

fun AppEventsService.createSchoolBasketResumeSponsorClickedAppEvent(sponsorInfoId: String?): AppEvent {
    val params = mutableMapOf<String, Any>()
    // A null id gives an event with an empty data map rather than a null entry.
    sponsorInfoId?.run {
        params[PARAM_SPONSOR_INFO_ID] = this
    }
    return AppEvent(
            associatedModel = AppEventAssociatedModel.SCHOOL_BASKET,
            contentId = getSafeContentId(null),
            eventType = TYPE_SCHOOL_BASKET_RESUME_SPONSOR_CLICKED,
            eventData = params,
            eventDate = Date()
    )
}
