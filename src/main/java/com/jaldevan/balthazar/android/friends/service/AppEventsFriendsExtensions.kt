/*
 * Builds analytics AppEvent objects for the friends list, add-friend and friend details screens.
 * They are extension functions on AppEventsService, so each one can call that service's
 * addLevelOfEducationData and getSafeContentId. Every builder follows the same path: start an
 * empty mutable map, add any event-specific keys, let addLevelOfEducationData add its entries,
 * then wrap the map with AppEventAssociatedModel.FRIEND, a content id, a type string and the
 * current time. The builders only return the event, and the caller decides what to do with it.
 */
package com.jaldevan.balthazar.android.friends.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.friends.model.FriendState
import java.util.Date

// AppEvent extension for Friends list screen
private const val TYPE_FRIENDS_PAGE_VIEWED = "friendPageViewed"
/**
 * These strings become the eventType of the recorded event, so renaming a constant changes nothing
 * in the output but editing a value changes what is logged. Note that the two tab constants send
 * values ending in TabClicked.
 */
private const val TYPE_FRIENDS_HOME_POPUP_VIEWED = "friendHomePopupViewed"
private const val TYPE_FRIENDS_HOME_POPUP_OPEN_CLICKED = "friendHomePopupOpenClicked"
private const val TYPE_FRIENDS_HOME_POPUP_CLOSED_CLICKED = "friendHomePopupCloseClicked"
private const val TYPE_FRIENDS_ADD_PAGE_VIEWED = "friendAddPageViewed"
private const val TYPE_FRIENDS_ADD_INVITATION_SHARED_CLICKED = "friendAddPageInvitationShareClicked"
private const val TYPE_FRIENDS_ADD_INVITATION_QR_CODE_CLICKED = "friendAddPageInvitationQRCodeClicked"
private const val TYPE_FRIENDS_ADD_INVITE_CONTACT_BUTTON_CLICKED = "friendAddPageInviteContactClicked"
private const val TYPE_FRIENDS_ADD_SEARCH_CLICKED = "friendAddPageSearchClicked"
private const val TYPE_FRIENDS_ADD_INVITE_SUGGESTION_BUTTON_CLICKED = "friendAddPageAddSuggestionClicked"
private const val TYPE_FRIENDS_ADD_TAB_SUGGESTIONS_VIEWED = "friendAddPageSuggestionsTabClicked"
private const val TYPE_FRIENDS_ADD_TAB_CONTACTS_VIEWED = "friendAddPageContactsTabClicked"

/**
 * Shared builder for events that carry no per-friend id: the content id is derived from null, and
 * the data holds only what addLevelOfEducationData puts in. The date is taken at the moment of the
 * call.
 */
private fun AppEventsService.createSimpleFriendEvent(type: String) : AppEvent {
    val data: MutableMap<String, Any> = mutableMapOf()
    addLevelOfEducationData(data)
    return AppEvent(associatedModel = AppEventAssociatedModel.FRIEND,
        contentId = getSafeContentId(null),
        eventType = type,
        eventData = data,
        eventDate = Date())
}

/**
 * Each wrapper below differs only in the type constant it hands to createSimpleFriendEvent, so a
 * new simple event needs one constant and one line here.
 */
fun AppEventsService.createFriendHomeDialogViewedEvent() : AppEvent = createSimpleFriendEvent(TYPE_FRIENDS_HOME_POPUP_VIEWED)
fun AppEventsService.createFriendHomeDialogOpenButtonClickedEvent() : AppEvent = createSimpleFriendEvent(TYPE_FRIENDS_HOME_POPUP_OPEN_CLICKED)
fun AppEventsService.createFriendHomeDialogCloseButtonClickedEvent() : AppEvent = createSimpleFriendEvent(TYPE_FRIENDS_HOME_POPUP_CLOSED_CLICKED)
fun AppEventsService.createFriendsPageViewedEvent() : AppEvent = createSimpleFriendEvent(TYPE_FRIENDS_PAGE_VIEWED)
fun AppEventsService.createFriendAddPageViewed(): AppEvent = createSimpleFriendEvent(TYPE_FRIENDS_ADD_PAGE_VIEWED)
fun AppEventsService.createFriendAddInviteShareClicked(): AppEvent = createSimpleFriendEvent(TYPE_FRIENDS_ADD_INVITATION_SHARED_CLICKED)
fun AppEventsService.createFriendAddInviteQRCodeClicked(): AppEvent = createSimpleFriendEvent(TYPE_FRIENDS_ADD_INVITATION_QR_CODE_CLICKED)
fun AppEventsService.createFriendAddInviteContactClicked(): AppEvent = createSimpleFriendEvent(TYPE_FRIENDS_ADD_INVITE_CONTACT_BUTTON_CLICKED)
fun AppEventsService.createFriendAddSearchClicked(): AppEvent = createSimpleFriendEvent(TYPE_FRIENDS_ADD_SEARCH_CLICKED)
fun AppEventsService.createFriendAddTabSuggestionsViewed(): AppEvent = createSimpleFriendEvent(TYPE_FRIENDS_ADD_TAB_SUGGESTIONS_VIEWED)
fun AppEventsService.createFriendAddTabContactViewed(): AppEvent = createSimpleFriendEvent(TYPE_FRIENDS_ADD_TAB_CONTACTS_VIEWED)

/**
 * Same shape as createSimpleFriendEvent, but the content id is derived from the suggested friend's
 * id, so the event points at that person.
 */
fun AppEventsService.createFriendAddInviteSuggestionClicked(friendId: String): AppEvent {
    val data: MutableMap<String, Any> = mutableMapOf()
    addLevelOfEducationData(data)
    return AppEvent(associatedModel = AppEventAssociatedModel.FRIEND,
        contentId = getSafeContentId(friendId),
        eventType = TYPE_FRIENDS_ADD_INVITE_SUGGESTION_BUTTON_CLICKED,
        eventData = data,
        eventDate = Date())
}

// AppEvent extension for Friend details page
private const val TYPE_FRIEND_DETAILS_PAGE_VIEWED = "friendDetailPageClicked"
private const val TYPE_FRIEND_DETAILS_PAGE_MUTUAL_FRIENDS_OPENED = "friendDetailPageMutualFriendsOpened"
private const val TYPE_FRIEND_DETAILS_PAGE_FRIEND_REMOVED = "friendDetailPageFriendshipRemoved"
private const val TYPE_FRIEND_DETAILS_PAGE_FRIENDSHIP_ACCEPT_OR_REFUSE = "friendDetailPageFriendshipInvitationChosen"

/**
 * Keys written into eventData by the details-page builders; addLevelOfEducationData is called
 * after them on the same map.
 */
private const val PARAM_FRIENDSHIP_STATE = "FriendshipState"
private const val PARAM_FRIENDSHIP_ACCEPTED = "Accepted"

fun AppEventsService.createFriendDetailsPageViewed(friendId: String) : AppEvent {
    val data: MutableMap<String, Any> = mutableMapOf()
    addLevelOfEducationData(data)
    return AppEvent(associatedModel = AppEventAssociatedModel.FRIEND,
        contentId = getSafeContentId(friendId),
        eventType = TYPE_FRIEND_DETAILS_PAGE_VIEWED,
        eventData = data,
        eventDate = Date())
}

fun AppEventsService.createFriendDetailsPageMutualFriendOpened(friendId: String) : AppEvent {
    val data: MutableMap<String, Any> = mutableMapOf()
    addLevelOfEducationData(data)
    return AppEvent(associatedModel = AppEventAssociatedModel.FRIEND,
        contentId = getSafeContentId(friendId),
        eventType = TYPE_FRIEND_DETAILS_PAGE_MUTUAL_FRIENDS_OPENED,
        eventData = data,
        eventDate = Date())
}

/**
 * Returns null instead of an event when friendState is null, so callers must handle a missing
 * event. Otherwise the map gets FriendshipState set to the state's apiValue, or to an empty string
 * when that value is null, because the map only takes non-null values.
 */
fun AppEventsService.createFriendDetailsRemoveFriendEvent(friendId: String, friendState: FriendState?): AppEvent? {
    friendState?.let {
        val data: MutableMap<String, Any> = mutableMapOf()
        data[PARAM_FRIENDSHIP_STATE] = friendState.apiValue ?: ""
        addLevelOfEducationData(data)
        return AppEvent(associatedModel = AppEventAssociatedModel.FRIEND,
            contentId = getSafeContentId(friendId),
            eventType = TYPE_FRIEND_DETAILS_PAGE_FRIEND_REMOVED,
            eventData = data,
            eventDate = Date())
    } ?: return null
}

/**
 * Accept and refuse share one type string, and the Boolean under Accepted is what tells them
 * apart; for example, a refusal stores Accepted = false.
 */
fun AppEventsService.createFriendDetailsAcceptedOrRefusedEvent(friendId: String, accepted: Boolean) : AppEvent {
    val data: MutableMap<String, Any> = mutableMapOf()
    data[PARAM_FRIENDSHIP_ACCEPTED] = accepted
    addLevelOfEducationData(data)
    return AppEvent(associatedModel = AppEventAssociatedModel.FRIEND,
        contentId = getSafeContentId(friendId),
        eventType = TYPE_FRIEND_DETAILS_PAGE_FRIENDSHIP_ACCEPT_OR_REFUSE,
        eventData = data,
        eventDate = Date())
}
