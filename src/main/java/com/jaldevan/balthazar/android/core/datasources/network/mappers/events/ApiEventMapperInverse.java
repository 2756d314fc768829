/*
 * Builds a network ApiEvent from a domain Event, reversing ApiEventMapper. Plain fields are
 * copied, dates are formatted as ISO 8601 strings, and the address, media and sponsor lists go
 * through their inverse mappers. A null input returns null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.events;

import com.jaldevan.balthazar.android.business.network.mappers.events.ApiAddressInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.network.entities.events.ApiEvent;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiChildInverseMapper;
import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorIdInverseMapper;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter;

import java.util.ArrayList;
import java.util.Date;

public class ApiEventMapperInverse implements Mapper<Event, ApiEvent> {

    @Override
    public ApiEvent map(Event input) {
        if (input == null) {
            return null;
        }

        ApiEvent apiEvent = new ApiEvent();
        apiEvent.id = input.id();
        apiEvent.title = input.title();
        apiEvent.content = input.content();
        Date dateStart = input.dateStart();
        // Each date is formatted only when present, so the formatter is never called with null and
        // the entity field keeps its initial value.
        if (dateStart != null) {
            apiEvent.dateStart = ISO8601DateFormatter.formatDate(dateStart);
        }
        Date dateEnd = input.dateEnd();
        if (dateEnd != null) {
            apiEvent.dateEnd = ISO8601DateFormatter.formatDate(dateEnd);
        }
        apiEvent.entireDays = input.entireDays();
        apiEvent.address = new ApiAddressInverseMapper().map(input.address());
        // The domain and wire names differ here: linkedFormId is written to form and url to
        // externalLink, the same pairs ApiEventMapper reads back.
        apiEvent.form = input.linkedFormId();
        apiEvent.externalLink = input.url();
        apiEvent.medias = new ListMapper<>(new ApiChildInverseMapper()).map(input.mediaList());
        apiEvent.sponsorsArray = new ListMapper<>(new ApiSponsorIdInverseMapper()).map(input.sponsorsIds());
        // When the sponsor list mapper returns null, an empty list is put in its place, so the
        // outgoing entity always carries a sponsor array.
        if (apiEvent.sponsorsArray == null) {
            apiEvent.sponsorsArray = new ArrayList<>();
        }

        return apiEvent;
    }

}
