/*
 * Describes one chapter's adaptive suggestions: a chapter string plus two groupings of
 * ApiAdaptiveNextCategory lists. One grouping holds four named lists and the other holds three
 * lists named high, mid and low. LoganSquare binds every field to the JSON key of the same name.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class ApiChapterAdaptive {

    @JsonField
    public String chapter;

    @JsonField
    public ApiAdaptiveNextSteps nextSteps;

    @JsonField
    public ApiAdaptiveBestNextSteps bestNextSteps;

    @JsonObject
    public static class ApiAdaptiveNextSteps {

        @JsonField
        public List<ApiAdaptiveNextCategory> toReview;

        @JsonField
        public List<ApiAdaptiveNextCategory> toGoFurther;

        @JsonField
        public List<ApiAdaptiveNextCategory> essentials;

        @JsonField
        public List<ApiAdaptiveNextCategory> annals;
    }

    @JsonObject
    public static class ApiAdaptiveBestNextSteps  {
        @JsonField
        public List<ApiAdaptiveNextCategory> high;

        @JsonField
        public List<ApiAdaptiveNextCategory> mid;

        @JsonField
        public List<ApiAdaptiveNextCategory> low;
    }

}
