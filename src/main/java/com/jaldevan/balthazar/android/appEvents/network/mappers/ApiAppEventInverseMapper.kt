/*
 * Converts a domain AppEvent into an ApiAppEvent for sending, copying fields one to one except
 * two. The associated model is sent as its apiValue, and the date as ISO 8601 text; a null event
 * maps to null.
 */
package com.jaldevan.balthazar.android.appEvents.network.mappers

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.network.entities.ApiAppEvent
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

class ApiAppEventInverseMapper: Mapper<AppEvent?, ApiAppEvent?> {
    override fun map(model: AppEvent?): ApiAppEvent? {
        model ?: return null
        val apiAppEvent = ApiAppEvent()
        apiAppEvent.appId = model.appId
        apiAppEvent.appVersion = model.appVersion
        apiAppEvent.libraryBookId = model.libraryBookId
        apiAppEvent.member = model.member
        // A null associatedModel leaves the API field null.
        apiAppEvent.associatedModel = model.associatedModel?.apiValue
        apiAppEvent.contentId = model.contentId
        apiAppEvent.eventType = model.eventType
        apiAppEvent.eventData = model.eventData
        apiAppEvent.eventDate = ISO8601DateFormatter.formatDate(model.eventDate)
        return apiAppEvent
    }

}
