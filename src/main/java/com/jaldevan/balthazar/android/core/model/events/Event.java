/*
 * Describes an event as an immutable, Parcelable value: text, optional start and end dates, an
 * address, a URL, attached media and sponsor references. create builds instances by passing its
 * arguments unchanged to AutoValue_Event. Two helpers reshape nested data. One flattens the
 * address to a single line and the other reduces the sponsor references to their id strings.
 */
package com.jaldevan.balthazar.android.core.model.events;

import com.jaldevan.balthazar.android.business.model.events.Address;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia;
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@AutoValue
public abstract class Event implements ContentWithMedia, Parcelable {

    public static Event create(
            String id,
            @Nullable String title,
            @Nullable String content,
            @Nullable Date dateStart,
            @Nullable Date dateEnd,
            boolean entireDays,
            @Nullable Address address,
            @Nullable String linkedFormId,
            @Nullable String url,
            List<ContentChild> mediaList,
            @Nullable List<SponsorId> sponsorsIds
    ) {
        // The argument order must match the AutoValue_Event constructor, which follows the order
        // of the accessors below.
        return new AutoValue_Event(id, title, content, dateStart, dateEnd, entireDays, address, linkedFormId, url, mediaList, sponsorsIds);
    }

    @Override
    public abstract String id();

    @Nullable
    public abstract String title();

    @Nullable
    public abstract String content();

    @Nullable
    public abstract Date dateStart();

    @Nullable
    public abstract Date dateEnd();

    public abstract boolean entireDays();

    @Nullable
    public abstract Address address();

    @Deprecated
    @Nullable
    public abstract String linkedFormId();

    @Nullable
    public abstract String url();

    @Override
    public abstract List<ContentChild> mediaList();

    @Nullable
    public abstract List<SponsorId> sponsorsIds();

    /**
     * Returns "" when there is no address. Otherwise street, zip code, city and country are kept
     * in that order, each only if TextUtils.isEmpty does not reject it, and joined with single
     * spaces. Example: parts A, an empty zip, C and D give "A C D".
     */
    public String getAddressAsString() {
        Address address = address();
        if (address == null) return "";
        List<String> addressParts = new ArrayList<>();
        if (!TextUtils.isEmpty(address.getStreetAddress())) addressParts.add(address.getStreetAddress());
        if (!TextUtils.isEmpty(address.getZipCode())) addressParts.add(address.getZipCode());
        if (!TextUtils.isEmpty(address.getCityName())) addressParts.add(address.getCityName());
        if (!TextUtils.isEmpty(address.getCountryName())) addressParts.add(address.getCountryName());

        return android.text.TextUtils.join(" ", addressParts);
    }

    /**
     * A null sponsor list yields an immutable empty list. Otherwise a new list is built that skips
     * null entries, so it can be shorter than sponsorsIds().
     */
    public List<String> sponsorsIdsList() {
        if(sponsorsIds() != null) {
            List<String> ids = new ArrayList<>();
            for(SponsorId sponsorId : sponsorsIds()) {
                if(sponsorId != null)
                    ids.add(sponsorId.getId());
            }
            return ids;
        }
        else return Collections.emptyList();
    }
}
