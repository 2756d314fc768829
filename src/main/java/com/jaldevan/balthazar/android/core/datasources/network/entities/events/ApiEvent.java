/*
 * Holds one event as the API sends it: identity and type strings, title and content, an address,
 * sponsor references, start and end dates, media and linked item references, and free-form tags.
 * ApiEvent$$JsonObjectMapper in this package reads and writes it key by key, and @Expose lets Gson
 * handle the same fields.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.events;

import com.jaldevan.balthazar.android.business.network.entities.ApiAddress;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild;
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorId;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class ApiEvent {
    @Expose @JsonField(name = "id")
    public String id;

    @Expose @JsonField(name = "appIds")
    public String appIds;

    @Expose @JsonField(name = "contentType")
    public String contentType;

    @Expose @JsonField(name = "form")
    public String form;

    @Expose @JsonField(name = "type")
    public String type;

    @Expose @JsonField(name = "title")
    public String title;

    @Expose @JsonField(name = "content")
    public String content;

    @Expose @JsonField(name = "address")
    public ApiAddress address;

    @Expose @JsonField(name = "sponsorId")
    public String sponsorId;

    /**
     * Has no initializer, so it stays null until a response supplies an array, while medias and
     * linksToItem start as empty lists.
     */
    @Expose @JsonField(name = "sponsorsArray")
    public List<ApiSponsorId> sponsorsArray;

    @Expose @JsonField(name = "name")
    public String name;

    /**
     * Both dates stay as the raw strings from the response, and nothing in this class parses them.
     */
    @Expose @JsonField(name = "dateEnd")
    public String dateEnd;

    @Expose @JsonField(name = "dateStart")
    public String dateStart;

    /**
     * A primitive, so the mapper always writes it, as false when it was never set.
     */
    @Expose @JsonField(name = "entireDays")
    public boolean entireDays;

    @Expose @JsonField(name = "medias")
    public List<ApiChild> medias = new ArrayList<>();

    @Expose @JsonField(name = "linksToItem")
    public List<ApiChild> linksToItem = new ArrayList<>();

    @Expose @JsonField(name = "publishState")
    public String publishState;

    @Expose @JsonField(name = "externalLink")
    public String externalLink;

    /**
     * Typed as Object, so its runtime type depends on what the Object mapper produces and callers
     * must check it.
     */
    @Expose @JsonField(name = "tags")
    public Object tags;

}
