/*
 * Converts a JSON object with keys low, mid and high into an ApiAdaptiveRecommendationsByLevel and
 * back, passing each key's array to one list adapter taken from the Moshi instance at
 * construction. Reading walks the object once and notes which keys appeared, so keys that are
 * absent keep the instance's default. Writing always emits the three keys in a fixed order.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiAdaptiveRecommendationsByLevelJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiAdaptiveRecommendationsByLevel>() {
    /**
     * Key order sets the indices that selectName returns: low is 0, mid is 1 and high is 2.
     * fromJson's branches match on these indices, so reordering the names here breaks the mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("low", "mid", "high")

    /**
     * One adapter serves all three keys; the "low" argument is only a field label passed to Moshi.
     */
    private val nullableListOfApiAdaptiveRecommendationAdapter:
            JsonAdapter<List<ApiAdaptiveRecommendation>?> = moshi.adapter(Types.newParameterizedType(
        MutableList::class.java, ApiAdaptiveRecommendation::class.java
    ), emptySet(), "low")

    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("ApiAdaptiveRecommendationsByLevel")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): ApiAdaptiveRecommendationsByLevel {
        var low: List<ApiAdaptiveRecommendation>? = null
        var mid: List<ApiAdaptiveRecommendation>? = null
        var high: List<ApiAdaptiveRecommendation>? = null
        // A key present with JSON null sets its property to null, while an absent key leaves the
        // value the no-arg constructor gave.
        var low_set = false
        var mid_set = false
        var high_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    low = nullableListOfApiAdaptiveRecommendationAdapter.fromJson(reader)
                    low_set = true
                }
                1 -> {
                    mid = nullableListOfApiAdaptiveRecommendationAdapter.fromJson(reader)
                    mid_set = true
                }
                2 -> {
                    high = nullableListOfApiAdaptiveRecommendationAdapter.fromJson(reader)
                    high_set = true
                }
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so the name must be
                    // skipped before its value; unknown keys are ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiAdaptiveRecommendationsByLevel().apply {
            if (low_set) {
                this.low = low
            }
            if (mid_set) {
                this.mid = mid
            }
            if (high_set) {
                this.high = high
            }
        }
    }

    override fun toJson(writer: JsonWriter,
                        value_: ApiAdaptiveRecommendationsByLevel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All three names are written even when a list is null; whether a null pair reaches the
        // output depends on the writer's serializeNulls setting.
        writer.name("low")
        nullableListOfApiAdaptiveRecommendationAdapter.toJson(writer, value_.low)
        writer.name("mid")
        nullableListOfApiAdaptiveRecommendationAdapter.toJson(writer, value_.mid)
        writer.name("high")
        nullableListOfApiAdaptiveRecommendationAdapter.toJson(writer, value_.high)
        writer.endObject()
    }
}
