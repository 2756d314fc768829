/*
 * Converts a network event entity into the domain Event. The two ISO 8601 date strings are parsed,
 * and the address, media list and sponsor list are handed to their own mappers. Everything is then
 * passed to Event.create. A null input returns null instead of throwing.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.events;

import com.jaldevan.balthazar.android.business.network.mappers.events.ApiAddressMapper;
import com.jaldevan.balthazar.android.core.datasources.network.entities.events.ApiEvent;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiChildMapper;
import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorIdMapper;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.business.model.events.Address;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId;
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApiEventMapper implements Mapper<ApiEvent, Event> {

    @Override
    public Event map(ApiEvent input) {
        if (input == null) {
            return null;
        }
        // Both dates go through the same parser, and whatever it returns for a missing or badly
        // formed string is passed unchanged to Event.create.
        Date dateStart = ISO8601DateFormatter.parseISOString(input.dateStart);
        Date dateEnd = ISO8601DateFormatter.parseISOString(input.dateEnd);
        Address address = new ApiAddressMapper().map(input.address);
        List<ContentChild> medias = new ListMapper<>(new ApiChildMapper()).map(input.medias);
        List<SponsorId> sponsorsIds = new ListMapper<>(new ApiSponsorIdMapper()).map(input.sponsorsArray);
        // The list from sponsorsArray takes priority. Only when it is null or empty does the
        // single sponsorId field supply a one-element list, with the same string used for both
        // SponsorId arguments. If sponsorId is also empty, sponsorsIds stays as the list mapper
        // returned it.
        if (sponsorsIds == null || sponsorsIds.isEmpty()) {
            // fall back to the single sponsorId field
            if (!TextUtils.isEmpty(input.sponsorId)) {
                sponsorsIds = new ArrayList<>();
                sponsorsIds.add(new SponsorId(input.sponsorId, input.sponsorId));
            }
        }
        return Event.create(input.id, input.title, input.content, dateStart, dateEnd, input.entireDays, address, input.form, input.externalLink, medias, sponsorsIds);
    }

}
