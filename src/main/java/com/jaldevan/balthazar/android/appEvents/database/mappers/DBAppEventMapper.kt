/*
 * Builds a new DBAppEvent row from an AppEvent, as the inverse of DBAppEventInverseMapper. It
 * stores the associated model by its API value and the date through ISO8601DateFormatter.
 */
package com.jaldevan.balthazar.android.appEvents.database.mappers

import com.jaldevan.balthazar.android.appEvents.database.entities.DBAppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

class DBAppEventMapper : Mapper<AppEvent?, DBAppEvent?> {

    override fun map(appEvent: AppEvent?): DBAppEvent? {
        if (appEvent == null) {
            return null
        }
        // objectId stays 0 and isSynced stays false, because neither is set here.
        val dbAppEvent = DBAppEvent()
        dbAppEvent.appId = appEvent.appId
        dbAppEvent.appVersion = appEvent.appVersion
        dbAppEvent.libraryBookId = appEvent.libraryBookId
        dbAppEvent.member = appEvent.member
        // Stores apiValue rather than the enum name, so that fromApiValue can read it back.
        dbAppEvent.associatedModel = appEvent.associatedModel?.apiValue
        dbAppEvent.contentId = appEvent.contentId
        dbAppEvent.eventType = appEvent.eventType
        dbAppEvent.eventData = appEvent.eventData
        dbAppEvent.eventDate = ISO8601DateFormatter.formatDate(appEvent.eventDate)
        return dbAppEvent
    }
}
