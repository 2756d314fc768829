/*
 * package com.jaldevan.balthazar.android.appEvents.database.mappers
 */
package com.jaldevan.balthazar.android.appEvents.database.mappers

import com.jaldevan.balthazar.android.appEvents.database.entities.DBAppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

class DBAppEventInverseMapper : Mapper<DBAppEvent?, AppEvent?> {

    override fun map(dbAppEvent: DBAppEvent?): AppEvent? {
        if (dbAppEvent == null) {
            return null
        }
        val eventDate = ISO8601DateFormatter.parseISOString(dbAppEvent.eventDate)
        val associatedModel = AppEventAssociatedModel.fromApiValue(dbAppEvent.associatedModel)
        // Arguments are positional and must follow the AppEvent constructor order. A null
        // eventData becomes a fresh empty map, because AppEvent's map is non-null.
        return AppEvent(
            dbAppEvent.appId,
            dbAppEvent.appVersion,
            dbAppEvent.libraryBookId,
            associatedModel,
            dbAppEvent.member,
            dbAppEvent.contentId,
            dbAppEvent.eventType,
            dbAppEvent.eventData ?: mutableMapOf(),
            eventDate
        )
    }
}
