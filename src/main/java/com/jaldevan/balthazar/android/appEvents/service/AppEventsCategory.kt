/*
 * Builds analytics AppEvent records for category interactions: a locked pack preview being shown,
 * its subscribe button being tapped, and a review-pack home popup being shown, opened or closed.
 * Each builder is an extension on AppEventsService and returns null when no category is given.
 * Otherwise it stamps the current time and tags the event as CATEGORY-sourced. It uses the
 * category's fromLibraryBookId as the source and getSafeContentId(category.id) as the instance id.
 * The event is returned to the caller and not sent here.
 */
package com.jaldevan.balthazar.android.appEvents.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryChildrenType
import java.util.Date

fun AppEventsService.createLockPackStartedAppEvent(category: Category?) : AppEvent? {
    if(category == null) return null
    // This event carries a null parameters map, while the popup events below pass an empty map.
    return AppEvent(
        sourceId = category.fromLibraryBookId,
        date = Date(),
        sourceType = AppEventAssociatedModel.CATEGORY,
        instanceId = getSafeContentId(category.id),
        type = TYPE_LOCKED_CONTENT_PREVIEW_VIEWED,
        parameters = null
    )
}

fun AppEventsService.createLockPackSubscribeAppEvent(category: Category?, childrenType: CategoryChildrenType?) : AppEvent? {
    if(category == null) return null
    // The map holds at most one entry: ChildrenType is set only when a children type is given,
    // otherwise the event goes out with an empty map rather than null.
    val parameters = mutableMapOf<String, Any?>()
    if(childrenType != null) {
        // The API value of the enum is stored, not its Kotlin name.
        parameters[PARAM_CHILDREN_TYPE] = childrenType.apiValue
    }
    return AppEvent(
        sourceId = category.fromLibraryBookId,
        date = Date(),
        sourceType = AppEventAssociatedModel.CATEGORY,
        instanceId = getSafeContentId(category.id),
        type = TYPE_LOCKED_CONTENT_SUBSCRIBE,
        parameters = parameters
    )
}

fun AppEventsService.createPackBackToSchoolPopinDisplayed(category: Category?) : AppEvent? {
    if(category == null) {
        return null
    }

    return AppEvent(
        sourceId = category.fromLibraryBookId,
        date = Date(),
        sourceType = AppEventAssociatedModel.CATEGORY,
        instanceId = getSafeContentId(category.id),
        parameters = mutableMapOf(),
        type = TYPE_PACK_BACK_TO_SCHOOL_POPIN_VIEWED
    )
}

fun AppEventsService.createPackBackToSchoolPopinButtonClicked(category: Category?) : AppEvent? {
    if(category == null) {
        return null
    }

    return AppEvent(
        sourceId = category.fromLibraryBookId,
        date = Date(),
        sourceType = AppEventAssociatedModel.CATEGORY,
        instanceId = getSafeContentId(category.id),
        parameters = mutableMapOf(),
        type = TYPE_PACK_BACK_TO_SCHOOL_POPIN_OPEN_CLICKED
    )
}

fun AppEventsService.createPackBackToSchoolPopinClosed(category: Category?) : AppEvent? {
    if(category == null) {
        return null
    }

    return AppEvent(
        sourceId = category.fromLibraryBookId,
        date = Date(),
        sourceType = AppEventAssociatedModel.CATEGORY,
        instanceId = getSafeContentId(category.id),
        parameters = mutableMapOf(),
        type = TYPE_PACK_BACK_TO_SCHOOL_POPIN_CLOSED
    )
}


/**
 * These are private to this file, so only the builders above can produce these types; the string
 * values, not the constant names, end up in AppEvent.type.
 */
private const val TYPE_LOCKED_CONTENT_PREVIEW_VIEWED = "lockedContentPreviewViewed"
private const val TYPE_LOCKED_CONTENT_SUBSCRIBE = "lockedContentPreviewSubscribeButtonClicked"
private const val PARAM_CHILDREN_TYPE = "ChildrenType"
private const val TYPE_PACK_BACK_TO_SCHOOL_POPIN_VIEWED = "reviewPackHomePopupViewed"
private const val TYPE_PACK_BACK_TO_SCHOOL_POPIN_OPEN_CLICKED = "reviewPackHomePopupOpenClicked"
private const val TYPE_PACK_BACK_TO_SCHOOL_POPIN_CLOSED = "reviewPackHomePopupCloseClicked"
