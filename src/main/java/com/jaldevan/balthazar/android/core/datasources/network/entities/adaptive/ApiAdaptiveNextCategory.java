/*
 * Holds one category entry as public fields that LoganSquare binds to JSON keys with the same
 * names. Three nested object types are declared alongside it, each handled by its own mapper.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class ApiAdaptiveNextCategory {

    @JsonField
    public String categoryId;

    @JsonField
    public String categoryTitle;

    @JsonField
    public String appId;

    @JsonField
    public String categoryType;

    @JsonField
    public ApiLevelOfEducation levelOfEducation;

    /**
     * Filled only when the JSON value is an array. It may contain null entries for elements that
     * are not objects.
     */
    @JsonField
    public List<ApiLevelOfEducation> levelOfEducations;

    @JsonObject
    public static class ApiLevelOfEducation {
        /**
         * Bound to the JSON key "_id", not "id".
         */
        @JsonField(name = "_id")
        public String id;

        @JsonField
        public String name;

        /**
         * Stays 0 when the key is absent.
         */
        @JsonField
        public int value;
    }

    @JsonObject
    public static class ApiMemberData {
        @JsonField
        public boolean allDone;

        @JsonField
        public float avgGrade;

        @JsonField
        public String lastQuizDate;

        @JsonField
        public float worstGrade;
    }

    @JsonObject
    public static class ApiSimilarityScore {
        @JsonField
        public int top;

        @JsonField
        public int total;

        @JsonField
        public int value;
    }
}
