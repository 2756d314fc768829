/*
 * Converts ApiTestAnalysisCriteria to and from a JSON object with the keys dimension, min and max,
 * using Moshi. fromJson reads each recognised key into a local variable. It then copies only the
 * keys that were seen onto a newly constructed instance, so any missing key keeps the value the
 * class gives it. toJson always writes all three keys in a fixed order.
 */
package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiTestAnalysisCriteriaJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ApiTestAnalysisCriteria>() {

    /**
     * The key order fixes the indices that selectName returns: 0 is dimension, 1 is min and 2 is
     * max. The when branches in fromJson rely on these numbers.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("dimension", "min", "max")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "dimension")
    /**
     * One adapter serves both min and max.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "min")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiTestAnalysisCriteria)"
    }

    override fun fromJson(reader: JsonReader): ApiTestAnalysisCriteria {
        var dimension: String? = null
        // This flag lets an explicit {"dimension": null} overwrite the instance's value with null,
        // while an absent key leaves that value untouched.
        var dimensionSet: Boolean = false
        var min: Int? = null
        var max: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    dimension = nullableStringAdapter.fromJson(reader)
                    dimensionSet = true
                }
                // A JSON null for min throws here instead of being stored. For example, {"min": 3}
                // sets min to 3, but {"min": null} fails.
                1 -> min = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("min", "min",
                        reader)
                2 -> max = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("max", "max",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys such as {"extra": [1,2]} are consumed whole and ignored, so
                    // parsing continues with the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // min and max are assigned only when they were read, so a missing key keeps whatever value
        // the class initialises them to.
        return ApiTestAnalysisCriteria().apply {
            if (dimensionSet) {
                this.dimension = dimension
            }
            if (min != null) {
                this.min = min
            }
            if (max != null) {
                this.max = max
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiTestAnalysisCriteria?) {
        // A null top-level value throws instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // dimension is written even when it is null, so the output always contains "dimension":
        // null rather than leaving the key out.
        writer.name("dimension")
        nullableStringAdapter.toJson(writer, value_.dimension)
        writer.name("min")
        intAdapter.toJson(writer, value_.min)
        writer.name("max")
        intAdapter.toJson(writer, value_.max)
        writer.endObject()
    }
}
