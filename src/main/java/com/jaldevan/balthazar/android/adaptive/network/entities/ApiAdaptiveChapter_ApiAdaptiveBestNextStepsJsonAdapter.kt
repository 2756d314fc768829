/*
 * Reads and writes the high, low and mid lists of ApiAdaptiveChapter.ApiAdaptiveBestNextSteps
 * through one delegate adapter for List<ApiAdaptiveNextCategory>. fromJson goes through the object
 * key by key, keeping each value and a read flag per key, and builds the object after endObject.
 * toJson writes all three names in a fixed order.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiAdaptiveChapter_ApiAdaptiveBestNextStepsJsonAdapter(moshi: Moshi) : JsonAdapter<ApiAdaptiveChapter.ApiAdaptiveBestNextSteps>() {
    /**
     * selectName gives 0 for high, 1 for low and 2 for mid, which matches the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("high", "low", "mid")
    /**
     * One adapter serves all three keys because they share a type.
     */
    private val nullableListOfApiAdaptiveNextCategoryAdapter: JsonAdapter<List<ApiAdaptiveNextCategory>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        ApiAdaptiveNextCategory::class.java), emptySet(), "high")
        
    override fun toString(): String = StringBuilder(65).append("GeneratedJsonAdapter(").append("ApiAdaptiveChapter.ApiAdaptiveBestNextSteps").append(')').toString()
    
    override fun fromJson(reader: JsonReader): ApiAdaptiveChapter.ApiAdaptiveBestNextSteps {
        reader.beginObject()
        var high: List<ApiAdaptiveNextCategory>? = null
        var low: List<ApiAdaptiveNextCategory>? = null
        var mid: List<ApiAdaptiveNextCategory>? = null
        var bit0 = 0
        var bit1 = 0
        var bit2 = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised names are skipped together with their values, so extra fields
                    // do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    high = nullableListOfApiAdaptiveNextCategoryAdapter.fromJson(reader)
                    bit0 = 1
                }
                1 -> {
                    low = nullableListOfApiAdaptiveNextCategoryAdapter.fromJson(reader)
                    bit1 = 1
                }
                2 -> {
                    mid = nullableListOfApiAdaptiveNextCategoryAdapter.fromJson(reader)
                    bit2 = 1
                }
            }
        }
        reader.endObject()
        // A field is assigned only if its key was seen. For example, {"low":[]} gives low an empty
        // list, while high and mid keep their null defaults.
        return ApiAdaptiveChapter.ApiAdaptiveBestNextSteps().also {
            if (bit0 != 0) {
                it.high = high
            }
            if (bit1 != 0) {
                it.low = low
            }
            if (bit2 != 0) {
                it.mid = mid
            }
        }
    }
    
    override fun toJson(writer: JsonWriter, value: ApiAdaptiveChapter.ApiAdaptiveBestNextSteps?) {
        // Null values are rejected, so a caller that needs to write null must wrap this adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("high")
        nullableListOfApiAdaptiveNextCategoryAdapter.toJson(writer, value.high)
        writer.name("low")
        nullableListOfApiAdaptiveNextCategoryAdapter.toJson(writer, value.low)
        writer.name("mid")
        nullableListOfApiAdaptiveNextCategoryAdapter.toJson(writer, value.mid)
        writer.endObject()
    }
}
