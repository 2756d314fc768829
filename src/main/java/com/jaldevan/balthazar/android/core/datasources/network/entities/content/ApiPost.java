/*
 * Models one post for both Gson and LoganSquare: its text, child references, and the settings for
 * showing dimension test results. Gson takes keys from @SerializedName. LoganSquare's @JsonField
 * without a name uses the field name under its default naming, so both libraries agree on keys
 * such as excerpt.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage;
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestsSphere;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class ApiPost {

    @Expose @SerializedName("id")
    @JsonField
    public String id;

    @Expose @SerializedName("title")
    @JsonField
    public String title;

    @Expose @SerializedName("excerpt")
    @JsonField
    public String excerpt;

    @Expose @SerializedName("content")
    @JsonField
    public String content;

    @Expose @SerializedName("contentType")
    @JsonField
    public String contentType;

    @Expose
    @JsonField
    public String displayType;

    @Expose @SerializedName("textToSpeech")
    @JsonField
    public boolean textToSpeech;

    @Expose @SerializedName("categories")
    @JsonField
    public List<ApiChild> categories = new ArrayList<>();

    @Expose @SerializedName("medias")
    @JsonField
    public List<ApiChild> medias = new ArrayList<>();

    @Expose @SerializedName("quizzesWithDimensions")
    @JsonField
    public List<String> quizzesWithDimensions = new ArrayList<>();

    @Expose
    @JsonField
    public List<ApiTestsSphere> testSpheres = new ArrayList<>();

    @Expose
    @JsonField
    public List<ApiTestAnalysisMessage> testAnalysisMessages = new ArrayList<>();

    /**
     * These three ints default to 0 when their key is absent, so a missing limit cannot be told
     * apart from an explicit zero.
     */
    @Expose
    @JsonField
    public int maxAnalysisMessagesDisplay;

    @Expose
    @JsonField
    public int nbBestSpheresDisplay;

    @Expose
    @JsonField
    public int nbWorstSpheresDisplay;
}
