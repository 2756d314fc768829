/*
 * Builds the app event recorded when streak notifications are authorized. It carries the gaming
 * model, the placeholder content ID from getSafeContentId, the user's level of education and the
 * current date.
 */
package com.jaldevan.balthazar.android.appEvents.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import java.util.Date

fun AppEventsService.createGamingStreakNotificationsActivatedAppEvent() = AppEvent(
        eventType = "newStreakNotificationAuthorized",
        associatedModel = AppEventAssociatedModel.GAMING,
        contentId = getSafeContentId(null),
        eventData = mutableMapOf<String, Any>().apply {
            addLevelOfEducationData(this)
        },
        eventDate = Date()
)

private const val TYPE_NEW_STREAK_NOTIFICATIONS_ENABLED = "newStreakNotificationAuthorized"
