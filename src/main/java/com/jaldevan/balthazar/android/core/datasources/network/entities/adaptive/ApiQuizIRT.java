/*
 * Holds a nested object with two float thresholds and a map from string keys to integers.
 * LoganSquare binds each field to the JSON key of the same name.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Map;

@JsonObject
public class ApiQuizIRT {

    @JsonField
    public ApiIRTThresholds thresholds;

    @JsonField
    public Map<String, Integer> midResponsesArray;

    @JsonObject
    public static class ApiIRTThresholds {
        @JsonField
        public float high;

        @JsonField
        public float low;
    }
}
