/*
 * Represents one quiz question with its choices, media references and IRT block, mapped by
 * LoganSquare and marked for Gson with @Expose.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.jaldevan.balthazar.android.content.network.entities.ApiQuestionChoice;
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;
import com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiQuestionIRT;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class ApiQuestion {

    @Expose @JsonField(name = "id")
    public String id;

    @Expose @JsonField(name = "title")
    public String title;

    @Expose @JsonField(name = "name")
    public String name;

    @Expose @JsonField(name = "content")
    public String content;

    @Expose @JsonField(name = "explanation")
    public String explanation;

    @Expose @JsonField(name = "medias")
    public List<ApiChild> medias = new ArrayList<>();

    /**
     * Boxed, so an absent key leaves null, which differs from an explicit false.
     */
    @Expose @JsonField(name = "allowMultipleResponses")
    public Boolean allowMultipleResponses;

    @Expose @JsonField(name = "choices")
    public List<ApiQuestionChoice> choices = new ArrayList<>();

    /**
     * Integer rather than int, so a question without an index key keeps null instead of 0.
     */
    @Expose @JsonField(name = "index")
    public Integer index;

    @Expose @JsonField(name = "quizzId")
    public String quizzId;

    /**
     * The name attribute binds the upper-case JSON key IRT to the lower-case field irt.
     */
    @Expose @JsonField(name = "IRT")
    public ApiQuestionIRT irt;
}
