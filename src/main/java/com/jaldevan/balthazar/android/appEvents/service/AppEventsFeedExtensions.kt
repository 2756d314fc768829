/*
 * Builds the feed action-click AppEvent. A null or blank item id gives no event. Otherwise the
 * payload holds level-of-education data plus the action id when one is present, and no library
 * book is attached.
 */
package com.jaldevan.balthazar.android.appEvents.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel

import java.util.Date

private const val TYPE_FEED_ACTION_CLICKED = "actionClicked"
private const val PARAM_ACTION_ID = "ActionId"

fun AppEventsService.createFeedItemActionClickedEvent(feedItemId: String?, feedActionId: String?): AppEvent? {
    if (feedItemId.isNullOrBlank()) {
        return null
    }
    val eventData = mutableMapOf<String, Any>()
    addLevelOfEducationData(eventData)
    // Only a null action id omits the ActionId key; a blank one is still sent.
    if (feedActionId != null) {
        eventData.put(PARAM_ACTION_ID, feedActionId)
    }
    return AppEvent(
        associatedModel = AppEventAssociatedModel.FEED,
        contentId = getSafeContentId(feedItemId),
        libraryBookId = null,
        eventType = TYPE_FEED_ACTION_CLICKED,
        eventDate = Date(),
        eventData = eventData,
    )
}
