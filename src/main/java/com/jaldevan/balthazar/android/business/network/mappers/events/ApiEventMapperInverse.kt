/*
 * Converts a domain Event back into a network ApiEvent, the reverse direction of ApiEventMapper.
 * Dates are formatted to ISO 8601 strings. The nested address, media, sponsor and campus values go
 * through the matching inverse mappers, and null list entries are dropped.
 */
package com.jaldevan.balthazar.android.business.network.mappers.events

import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.network.entities.ApiEvent
import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorCampusInverseMapper
import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorIdInverseMapper
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildInverseMapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

import java.util.ArrayList

class ApiEventMapperInverse : Mapper<Event?, ApiEvent?> {

    override fun map(model: Event?): ApiEvent? {
        if (model == null) {
            return null
        }
        val apiEvent = ApiEvent()
        apiEvent.id = model.id()
        apiEvent.title = model.title
        apiEvent.content = model.content
        // Each date is formatted only when it is present, so a missing date leaves the ApiEvent
        // field at its default instead of reaching the formatter as null.
        if (model.dateStart != null) {
            apiEvent.dateStart = ISO8601DateFormatter.formatDate(model.dateStart)
        }
        if (model.dateEnd != null) {
            apiEvent.dateEnd = ISO8601DateFormatter.formatDate(model.dateEnd)
        }
        apiEvent.entireDays = model.entireDays
        apiEvent.address = ApiAddressInverseMapper().map(model.address)
        // The domain url goes to externalLink, and further down registrationExternalUrl goes to
        // registrationUrl, because the two models use different names for these fields.
        apiEvent.externalLink = model.url
        apiEvent.registrationEnabled = model.registrationEnabled
        // filterNotNull removes any entry that an element mapper returned as null, so the outgoing
        // media, sponsor and campus lists carry no null items.
        apiEvent.medias = ListMapper(ApiChildInverseMapper()).map(model.mediaList()).filterNotNull()
        apiEvent.sponsorsArray =
            ListMapper(ApiSponsorIdInverseMapper()).map(model.sponsorsIds).filterNotNull()
        if (apiEvent.sponsorsArray == null) {
            apiEvent.sponsorsArray = ArrayList()
        }
        apiEvent.campusArray =
            ListMapper(ApiSponsorCampusInverseMapper()).map(model.campusList).filterNotNull()
        apiEvent.registrationUrl = model.registrationExternalUrl

        return apiEvent
    }

}
