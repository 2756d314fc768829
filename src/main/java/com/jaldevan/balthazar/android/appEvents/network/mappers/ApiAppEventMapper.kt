/*
 * Turns a decoded ApiAppEvent into a domain AppEvent. It parses the ISO 8601 date text, resolves
 * the associated model through fromApiValue and rebuilds the payload as a mutable map without null
 * values; null input maps to null.
 */
package com.jaldevan.balthazar.android.appEvents.network.mappers

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.network.entities.ApiAppEvent
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

class ApiAppEventMapper : Mapper<ApiAppEvent?, AppEvent?> {
    override fun map(model: ApiAppEvent?): AppEvent? {
        model ?: return null
        val eventDate = ISO8601DateFormatter.parseISOString(model.eventDate)
        // Generic types are erased, so the cast only checks for a Map and succeeds. The result is
        // a fresh mutable map: {a=1, b=null} becomes {a=1}, and a missing payload becomes an empty
        // map.
        val eventData = model.eventData
            ?.let {
                // Ensure that values are not null
                it.filterValues { value -> value != null } as? Map<String, Any>
            }
            ?.toMutableMap() ?: mutableMapOf()
        return AppEvent(
            appId = model.appId,
            appVersion = model.appVersion,
            libraryBookId = model.libraryBookId,
            associatedModel = AppEventAssociatedModel.fromApiValue(model.associatedModel),
            member = model.member,
            contentId = model.contentId,
            eventType = model.eventType,
            eventData = eventData,
            eventDate = eventDate
        )
    }
}
