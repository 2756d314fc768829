/*
 * Converts JSON objects to and from ApiAdaptiveNextCategory.ApiLevelOfEducation. The JSON key
 * "_id" maps to the id property, both when reading and when writing. id and name accept null, but
 * "value" must be a non-null integer. Keys that appear are copied onto a new default-constructed
 * object, and missing ones keep its initial values.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ApiLevelOfEducation JsonAdapter
 */
class ApiAdaptiveNextCategory_ApiLevelOfEducationJsonAdapter(moshi: Moshi) :
        JsonAdapter<ApiAdaptiveNextCategory.ApiLevelOfEducation>() {

    /**
     * "_id" at index 0 is the wire name for the id property. Renaming it here without also
     * changing the name written in toJson would break round trips.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("_id",
            "name",
            "value")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(),
                    "id")

    /**
     * Int::class.java is the primitive int, so this delegate returns null for a JSON null rather
     * than a number.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(),
                    "value")

    override fun fromJson(reader: JsonReader): ApiAdaptiveNextCategory.ApiLevelOfEducation {
        var id: String? = null
        var name: String? = null
        // The 0 is only a placeholder, because value is copied to the result only when value_set
        // is true. For {"name":"x"}, result.value keeps the class's own initial value.
        var value: Int = 0

        var id_set = false
        var name_set = false
        var value_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    name_set = true
                }
                2 -> {
                    // A JSON null for "value" is turned into an exception here, which aborts
                    // decoding of the whole object.
                    value = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("value__", "value", reader)
                    value_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiAdaptiveNextCategory.ApiLevelOfEducation()
        if (id_set) {
            result.id = id
        }
        if (name_set) {
            result.name = name
        }
        if (value_set) {
            result.value = value
        }

        return result
    }

    /**
     * Always writes "_id", "name" and "value" in that order, with value as a plain number.
     */
    override fun toJson(writer: JsonWriter, value_: ApiAdaptiveNextCategory.ApiLevelOfEducation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                " values.")
        }
        writer.beginObject()
        writer.name("_id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("value")
        intAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(65)
        sb.append("GeneratedJsonAdapter(").append("ApiAdaptiveNextCategory.ApiLevelOfEducation").append(')')
        return sb.toString()
    }
}
