/*
 * Builds AppEvents for category screens: locked content previews, the review pack popup and
 * expanded subchapter lists. Each builder returns null when a category argument is null. Otherwise
 * it tags the event CATEGORY, takes contentId from the category id through getSafeContentId and
 * libraryBookId from fromLibraryBookId, and stamps the current time. Only the subscribe and
 * item-click builders put entries in the payload; the rest send an empty mutable map. Unlike the
 * assessment and feed builders, none of these calls addLevelOfEducationData.
 */
package com.jaldevan.balthazar.android.appEvents.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryChildrenType

import java.util.Date

/**
 * Payload keys and event types here are private to this file, so these events can only be built
 * through the functions below.
 */
private const val PARAM_CHILDREN_TYPE = "ChildrenType"
private const val TYPE_LOCKED_CONTENT_PREVIEW_VIEWED = "lockedContentPreviewViewed"
private const val TYPE_LOCKED_CONTENT_SUBSCRIBE = "lockedContentPreviewSubscribeButtonClicked"
private const val TYPE_PACK_BACK_TO_SCHOOL_POPIN_VIEWED = "reviewPackHomePopupViewed"
private const val TYPE_PACK_BACK_TO_SCHOOL_POPIN_OPEN_CLICKED = "reviewPackHomePopupOpenClicked"
private const val TYPE_PACK_BACK_TO_SCHOOL_POPIN_CLOSED = "reviewPackHomePopupCloseClicked"
private const val SUBCHAPTER_EXPANDED_HEADER_CLICKED = "chapterExpandedSubchapterHeaderClicked"
private const val SUBCHAPTER_EXPANDED_ITEM_CLICKED = "chapterExpandedSubchapterItemClicked"
private const val PARAM_ITEM_CATEGORY_ID = "ItemCategoryId"

fun AppEventsService.createLockPackStartedAppEvent(
    category: Category?
): AppEvent? {
    category ?: return null

    return AppEvent(
        associatedModel = AppEventAssociatedModel.CATEGORY,
        contentId = getSafeContentId(category.id),
        libraryBookId = category.fromLibraryBookId,
        eventType = TYPE_LOCKED_CONTENT_PREVIEW_VIEWED,
        eventDate = Date(),
        eventData = mutableMapOf()
    )
}

fun AppEventsService.createLockPackSubscribeAppEvent(
    category: Category?,
    childrenType: CategoryChildrenType?
): AppEvent? {
    category ?: return null
    val eventData: MutableMap<String, Any> = mutableMapOf()
    // The ChildrenType key is added only when a children type is given, and it holds its apiValue
    // rather than the enum; with null the payload stays empty.
    childrenType?.let {
        eventData.put(PARAM_CHILDREN_TYPE, it.apiValue)
    }
    return AppEvent(
        associatedModel = AppEventAssociatedModel.CATEGORY,
        contentId = getSafeContentId(category.id),
        libraryBookId = category.fromLibraryBookId,
        eventType = TYPE_LOCKED_CONTENT_SUBSCRIBE,
        eventDate = Date(),
        eventData = eventData
    )
}

/**
 * The three popup builders differ only in their event type: viewed, open clicked and close
 * clicked.
 */
fun AppEventsService.createPackBackToSchoolPopinDisplayed(
    category: Category?
): AppEvent? {
    category ?: return null
    return AppEvent(
        associatedModel = AppEventAssociatedModel.CATEGORY,
        contentId = getSafeContentId(category.id),
        libraryBookId = category.fromLibraryBookId,
        eventType = TYPE_PACK_BACK_TO_SCHOOL_POPIN_VIEWED,
        eventDate = Date(),
        eventData = mutableMapOf()
    )
}

fun AppEventsService.createPackBackToSchoolPopinButtonClicked(
    category: Category?
): AppEvent? {
    category ?: return null
    return AppEvent(
        associatedModel = AppEventAssociatedModel.CATEGORY,
        contentId = getSafeContentId(category.id),
        libraryBookId = category.fromLibraryBookId,
        eventType = TYPE_PACK_BACK_TO_SCHOOL_POPIN_OPEN_CLICKED,
        eventDate = Date(),
        eventData = mutableMapOf()
    )
}

fun AppEventsService.createPackBackToSchoolPopinClosed(
    category: Category?,
): AppEvent? {
    category ?: return null
    return AppEvent(
        associatedModel = AppEventAssociatedModel.CATEGORY,
        contentId = getSafeContentId(category.id),
        libraryBookId = category.fromLibraryBookId,
        eventType = TYPE_PACK_BACK_TO_SCHOOL_POPIN_CLOSED,
        eventDate = Date(),
        eventData = mutableMapOf()
    )
}

/**
 * The subchapter, not a clicked item, supplies contentId and libraryBookId, both here and in the
 * item-click builder below.
 */
fun AppEventsService.createSubChapterExpandedHeaderClickedAppEvent(
    subchapterCategory: Category?
): AppEvent? {
    subchapterCategory ?: return null
    return AppEvent(
        associatedModel = AppEventAssociatedModel.CATEGORY,
        contentId = getSafeContentId(subchapterCategory.id),
        libraryBookId = subchapterCategory.fromLibraryBookId,
        eventType = SUBCHAPTER_EXPANDED_HEADER_CLICKED,
        eventDate = Date(),
        eventData = mutableMapOf()
    )
}

fun AppEventsService.createSubChapterExpandedItemClickedAppEvent(
    subchapterCategory: Category?,
    itemCategory: Category?
): AppEvent? {
    subchapterCategory ?: return null
    // Both categories are required, so a missing item category drops the event even when the
    // subchapter is known.
    itemCategory ?: return null
    val eventData = mutableMapOf<String, Any>()
    // An item category without an id still produces an event, just with an empty payload.
    itemCategory.id?.let {
        eventData.put(
            PARAM_ITEM_CATEGORY_ID,
            it
        )
    }
    return AppEvent(
        associatedModel = AppEventAssociatedModel.CATEGORY,
        contentId = getSafeContentId(subchapterCategory.id),
        libraryBookId = subchapterCategory.fromLibraryBookId,
        eventType = SUBCHAPTER_EXPANDED_ITEM_CLICKED,
        eventDate = Date(),
        eventData = eventData
    )
}
