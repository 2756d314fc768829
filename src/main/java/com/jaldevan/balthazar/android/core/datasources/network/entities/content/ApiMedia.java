/*
 * Describes one media item for LoganSquare, which binds each @JsonField to the JSON key in its
 * name attribute. @Expose lets Gson handle the same fields too. The nested group class has its own
 * @JsonObject and is mapped separately.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;

@JsonObject
public class ApiMedia {

    @Expose @JsonField(name = "id")
    public String id;

    @Expose @JsonField(name = "title")
    public String title;

    @Expose @JsonField(name = "url")
    public String url;

    @Expose @JsonField(name = "urlCompressed")
    public String urlCompressed;

    @Expose @JsonField(name = "urlCompressedFallback")
    public String urlCompressedFallback;

    @Expose @JsonField(name = "appThumbnailUrl")
    public String appThumbnailUrl;

    @Expose @JsonField(name = "mime")
    public String mime;

    @Expose @JsonField(name = "type")
    public String type;

    /**
     * Boxed, unlike the two primitive flags below, so a missing forceSync stays null instead of
     * becoming false.
     */
    @Expose @JsonField(name = "forceSync")
    public Boolean forceSync;

    @Expose @JsonField(name = "onDemand")
    public boolean onDemand;

    @Expose @JsonField(name = "doNotForceColorization")
    public boolean doNotForceColorization;

    @Expose @JsonField(name = "group")
    public ApiMediaGroup group;

    @JsonObject
    public static class ApiMediaGroup{

        @Expose @JsonField(name = "id")
        public String id;

        @Expose @JsonField(name = "name")
        public String name;
    }

}
