/*
 * Holds one category record as Gson reads it from the content API. It carries display and sponsor
 * attributes, a raw payload that is not decoded here, and lists of ApiChild references and string
 * ids. It has no logic: every field is public and is filled by reflection.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ApiCategory {

    @Expose @SerializedName("id")
    public String id;

    @Expose
    public String customerSponsorId;

    @Expose
    public String customerSponsorInfo;

    @Expose
    public String customerWebLink;

    @Expose
    public String customerMedia;

    @Expose
    public String customerBaseline;

    @Expose @SerializedName("title")
    public String title;

    @Expose @SerializedName("content")
    public String content;

    @Expose @SerializedName("description")
    public String description;

    @Expose @SerializedName("appId")
    public String appId;

    @Expose @SerializedName("contentType")
    public String contentType;

    @Expose @SerializedName("displayType")
    public String displayType;

    @Expose @SerializedName("mediaIcon")
    public String mediaIcon;

    @Expose @SerializedName("displayColorCode")
    public String displayColorCode;

    @Expose @SerializedName("bristolColorCode")
    public String bristolColorCode;

    @Expose @SerializedName("libraryType")
    public String libraryType;

    @Expose @SerializedName("highlightTag")
    public String highlightTag;

    /**
     * This is a primitive, so an absent key leaves it false; locked below is a Boolean and stays
     * null when its key is absent.
     */
    @Expose @SerializedName("isDemo")
    public boolean isDemo;

    /**
     * The only snake_case key in this class, while the Java field uses camel case.
     */
    @Expose @SerializedName("payload_schema")
    public String payloadSchema;

    /**
     * Kept as an untyped JSON tree, and nothing in this class decodes it.
     */
    @Expose @SerializedName("payload")
    public JsonElement payload;

    @Expose @SerializedName("seeAllButtonText")
    public Object seeAllButtonText;

    @Expose @SerializedName("locked")
    public Boolean locked;

    /**
     * These lists start empty, so a response without the key still gives an empty list. Gson
     * overwrites the field when the key is present, and an explicit JSON null sets it to null.
     */
    @Expose @SerializedName("categories")
    public List<ApiChild> categories = new ArrayList<>();

    @Expose @SerializedName("medias")
    public List<ApiChild> medias = new ArrayList<>();

    @Expose @SerializedName("children")
    public List<ApiChild> children = new ArrayList<>();

    @Expose @SerializedName("annalsArray")
    public List<String> annalsArray = new ArrayList<>();

    @Expose @SerializedName("essentialsArray")
    public List<String> essentialsArray = new ArrayList<>();
}
