/*
 * Converts ApiScoreTerm to and from JSON using three nullable string keys, all handled by one
 * shared String adapter. The JSON key "case" is read into and written from the property caseAorB.
 * Reading records each key's presence in a flag and copies only present keys onto a fresh
 * ApiScoreTerm. Unknown keys are discarded along with their values.
 */
package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiScoreTermJsonAdapter(moshi: Moshi) : JsonAdapter<ApiScoreTerm>() {
    /**
     * Position 1 is "case", and its when branch fills caseAorB. Changing the order here requires
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("dimension", "case", "sign")

    /**
     * Handles dimension, case and sign alike. The "dimension" argument only labels the lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "dimension")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiScoreTerm)"
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): ApiScoreTerm {
        reader.beginObject()

        var dimension: String? = null
        var caseAorB: String? = null
        var sign: String? = null
        var dimensionSet = 0
        // The flag is named after the JSON key, while the local is named after the property.
        // Example: {"case":null} and {} both leave caseAorB null today, only because the default
        // is null. They would differ if ApiScoreTerm's default changed.
        var caseSet = 0
        var signSet = 0

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skips the unmatched name and its whole value, so parsing continues at the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    dimension = nullableStringAdapter.fromJson(reader)
                    dimensionSet = 1
                }
                1 -> {
                    caseAorB = nullableStringAdapter.fromJson(reader)
                    caseSet = 1
                }
                2 -> {
                    sign = nullableStringAdapter.fromJson(reader)
                    signSet = 1
                }
                else -> {
                }
            }
        }

        reader.endObject()

        val result = ApiScoreTerm()
        if (dimensionSet != 0) {
            result.dimension = dimension
        }
        if (caseSet != 0) {
            result.caseAorB = caseAorB
        }
        if (signSet != 0) {
            result.sign = sign
        }

        return result
    }

    /**
     * Throws on a null value_. Otherwise it writes all three keys, in options order, whatever
     * their values.
     */
    override fun toJson(writer: JsonWriter, value_: ApiScoreTerm?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("dimension")
        nullableStringAdapter.toJson(writer, value_.dimension)

        writer.name("case")
        nullableStringAdapter.toJson(writer, value_.caseAorB)

        writer.name("sign")
        nullableStringAdapter.toJson(writer, value_.sign)

        writer.endObject()
    }
}
