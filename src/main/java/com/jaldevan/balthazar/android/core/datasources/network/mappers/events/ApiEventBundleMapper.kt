/*
 * Maps a server event bundle to one older-format Event by copying the bundle's first event into an
 * ApiEvent, field for field, and passing that ApiEvent to ApiEventMapper.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.events

import com.jaldevan.balthazar.android.business.network.entities.ApiMyFutureV2Response
import com.jaldevan.balthazar.android.core.datasources.network.entities.events.ApiEvent
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.events.Event

/**
 * The older (v5) event from the server's event bundle: its first event, field by field.
 */
class ApiEventBundleMapper : Mapper<ApiMyFutureV2Response?, Event?> {

    override fun map(model: ApiMyFutureV2Response?): Event? {
        // A null bundle, a null event list, an empty list or a null first entry all give null;
        // events after the first are ignored.
        val e = model?.events?.firstOrNull() ?: return null
        return ApiEventMapper().map(ApiEvent().apply {
            id = e.id; appIds = e.appIds; contentType = e.contentType; form = e.form; type = e.type
            title = e.title; content = e.content; address = e.address; sponsorId = e.sponsorId
            // Null entries of sponsorsArray are removed, and a null list stays null.
            sponsorsArray = e.sponsorsArray?.filterNotNull(); name = e.name; dateEnd = e.dateEnd
            dateStart = e.dateStart; entireDays = e.entireDays; medias = e.medias; linksToItem = e.linksToItem
            publishState = e.publishState; externalLink = e.externalLink; tags = e.tags
        })
    }
}
