/*
 * Represents a quiz for LoganSquare mapping: its mixing and result-display flags, ordered question
 * ids, linked children, dimensions and IRT data. Questions are referenced by id through
 * questionIds, and the inline questions list is still accepted on input.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonIgnore;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;
import com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiQuizIRT;
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiDimension;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class ApiQuiz {

    @Expose @JsonField(name = "id")
    public String id;

    @Expose @JsonField(name = "title")
    public String title;

    @Expose @JsonField(name = "content")
    public String content;

    @Expose @JsonField(name = "type")
    public String type;

    @Expose @JsonField(name = "contentType")
    public String contentType;

    @Expose @JsonField(name = "mixQuestions")
    public boolean mixQuestions;

    @Expose @JsonField(name = "mixAnswers")
    public boolean mixAnswers;

    /**
     * Boxed, so null means the response gave no value, while mixQuestions and mixAnswers fall back
     * to false.
     */
    @Expose @JsonField(name = "displayResultAfterEachQuestion")
    public Boolean displayResultAfterEachQuestion;

    @Expose @JsonField(name = "questionIds")
    public List<String> questionIds = new ArrayList<>();

    /**
     * SERIALIZE_ONLY makes LoganSquare skip this field only when writing. Payloads with embedded
     * questions still parse, but the list is never written back out.
     */
    @Expose @Deprecated
    @JsonField(name = "questions")
    @JsonIgnore(ignorePolicy = JsonIgnore.IgnorePolicy.SERIALIZE_ONLY)
    //Deprecated : replaced by questionIds
    public List<ApiQuestion> questions = new ArrayList<>();

    @Expose @JsonField(name = "categories")
    public List<ApiChild> categories = new ArrayList<>();

    @Expose @JsonField(name = "medias")
    public List<ApiChild> medias = new ArrayList<>();

    @Expose @JsonField(name = "dimensions")
    public List<ApiDimension> dimensions = new ArrayList<>();

    @Expose @JsonField(name = "challengeWebLink")
    public String challengeWebLink;

    @Expose @JsonField(name = "IRT")
    public ApiQuizIRT irt;

    /**
     * Unlike the other lists this one has no initializer, so it is null rather than empty when the
     * response omits it.
     */
    @Expose @JsonField(name = "resultPosts")
    public List<String> resultPosts;
}
