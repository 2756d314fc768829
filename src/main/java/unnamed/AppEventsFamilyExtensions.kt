/*
 * Builds analytics AppEvent objects for actions on the family screens, as extension functions on
 * AppEventsService so each can call that service's addLevelOfEducationData and getSafeContentId.
 * Every builder starts a fresh mutable map, lets addLevelOfEducationData fill it, then adds the
 * member access type and, for the page view and FAQ events, one more field. All results use the
 * VIEW associated model, pass null to getSafeContentId, and stamp a Date taken when the builder
 * runs. The builders share no state, so they can be called in any order.
 */
package unnamed

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import java.util.Date

/**
 * Event type strings stored as eventType; changing a value changes the event name that is
 * recorded.
 */
private const val TYPE_FAMILY_INVITE_PARENT_CLICKED = "familyInviteParentClicked"
private const val TYPE_FAMILY_JOIN_CLICKED = "familyJoinClicked"
private const val TYPE_FAMILY_ADD_CLICKED = "familyAddClicked"
private const val TYPE_FAMILY_SUBSCRIBE_CLICKED = "familySubscribeClicked"
private const val TYPE_FAMILY_SHARE_CODE_CLICKED = "familyShareCodeClicked"
private const val TYPE_FAMILY_PAGE_VIEW = "familyPageView"
private const val TYPE_FAMILY_FAQ_OPENED = "familyFAQOpened"

/**
 * Keys inside the eventData map, shared by the builders below.
 */
private const val PARAM_MEMBER_ACCESS_TYPE = "AccessType"
private const val PARAM_FAMILY_QUESTION_TITLE = "QuestionTitle"
private const val PARAM_HAS_FAMILY = "HasFamily"

// region Public
fun AppEventsService.createFamilyInviteParentClickedEvent(memberAccessType: MemberAccessType): AppEvent {
    // A new map per call, so no event shares parameters with another.
    val eventParams = mutableMapOf<String, Any>()
    // Runs before the family keys are written, so if it ever wrote one of the same keys, the later
    // assignment would win.
    addLevelOfEducationData(eventParams)
    // The enum's apiValue is stored, not the enum itself.
    eventParams[PARAM_MEMBER_ACCESS_TYPE] = memberAccessType.apiValue
    return AppEvent(
        eventType = TYPE_FAMILY_INVITE_PARENT_CLICKED,
        eventData = eventParams,
        associatedModel = AppEventAssociatedModel.VIEW,
        contentId = getSafeContentId(null),
        eventDate = Date()
    )
}

/**
 * Same map layout as the invite event; only the event type differs.
 */
fun AppEventsService.createFamilyJoinClickedEvent(memberAccessType: MemberAccessType): AppEvent {
    val eventParams = mutableMapOf<String, Any>()
    addLevelOfEducationData(eventParams)
    eventParams[PARAM_MEMBER_ACCESS_TYPE] = memberAccessType.apiValue
    return AppEvent(
        eventType = TYPE_FAMILY_JOIN_CLICKED,
        eventData = eventParams,
        associatedModel = AppEventAssociatedModel.VIEW,
        contentId = getSafeContentId(null),
        eventDate = Date()
    )
}

/**
 * Same layout again, with the add-clicked event type.
 */
fun AppEventsService.createFamilyAddClickedEvent(memberAccessType: MemberAccessType): AppEvent {
    val eventParams = mutableMapOf<String, Any>()
    addLevelOfEducationData(eventParams)
    eventParams[PARAM_MEMBER_ACCESS_TYPE] = memberAccessType.apiValue
    return AppEvent(
        eventType = TYPE_FAMILY_ADD_CLICKED,
        eventData = eventParams,
        associatedModel = AppEventAssociatedModel.VIEW,
        contentId = getSafeContentId(null),
        eventDate = Date()
    )
}

/**
 * Same layout, with the subscribe-clicked event type.
 */
fun AppEventsService.createFamilySubscribeClickedEvent(memberAccessType: MemberAccessType): AppEvent {
    val eventParams = mutableMapOf<String, Any>()
    addLevelOfEducationData(eventParams)
    eventParams[PARAM_MEMBER_ACCESS_TYPE] = memberAccessType.apiValue
    return AppEvent(
        eventType = TYPE_FAMILY_SUBSCRIBE_CLICKED,
        eventData = eventParams,
        associatedModel = AppEventAssociatedModel.VIEW,
        contentId = getSafeContentId(null),
        eventDate = Date()
    )
}


/**
 * Same layout, with the share-code-clicked event type.
 */
fun AppEventsService.createFamilyShareCodeClickedEvent(memberAccessType: MemberAccessType): AppEvent {
    val eventParams = mutableMapOf<String, Any>()
    addLevelOfEducationData(eventParams)
    eventParams[PARAM_MEMBER_ACCESS_TYPE] = memberAccessType.apiValue
    return AppEvent(
        eventType = TYPE_FAMILY_SHARE_CODE_CLICKED,
        eventData = eventParams,
        associatedModel = AppEventAssociatedModel.VIEW,
        contentId = getSafeContentId(null),
        eventDate = Date()
    )
}

fun AppEventsService.createFamilyPageViewEvent(memberAccessType: MemberAccessType, hasFamily: Boolean): AppEvent {
    val eventParams = mutableMapOf<String, Any>()
    addLevelOfEducationData(eventParams)
    eventParams[PARAM_MEMBER_ACCESS_TYPE] = memberAccessType.apiValue
    // Stored as a Boolean value, not as text.
    eventParams[PARAM_HAS_FAMILY] = hasFamily
    return AppEvent(
        eventType = TYPE_FAMILY_PAGE_VIEW,
        eventData = eventParams,
        associatedModel = AppEventAssociatedModel.VIEW,
        contentId = getSafeContentId(null),
        eventDate = Date()
    )
}

fun AppEventsService.createFamilyFaqOpened(memberAccessType: MemberAccessType, questionTitle: String): AppEvent {
    val eventParams = mutableMapOf<String, Any>()
    addLevelOfEducationData(eventParams)
    eventParams[PARAM_MEMBER_ACCESS_TYPE] = memberAccessType.apiValue
    // The title is stored as given, and an empty string is stored too.
    eventParams[PARAM_FAMILY_QUESTION_TITLE] = questionTitle
    return AppEvent(
        eventType = TYPE_FAMILY_FAQ_OPENED,
        eventData = eventParams,
        associatedModel = AppEventAssociatedModel.VIEW,
        contentId = getSafeContentId(null),
        eventDate = Date()
    )
}
// endregion Public
