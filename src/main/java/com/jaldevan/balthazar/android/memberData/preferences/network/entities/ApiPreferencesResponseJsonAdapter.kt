/*
 * Converts ApiPreferencesResponse between JSON and objects with Moshi, covering the preferences
 * and boxes lists. Reading walks the object once, sends each known key by index to a list adapter
 * and skips any other key. Writing emits both keys in order. The boxes adapter reads
 * ApiPreferencesBox elements through whatever adapter Moshi holds for that type.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiPreferencesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ApiPreferencesResponse>() {

    /**
     * fromJson uses indices 0 and 1 in this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("preferences", "boxes")

    /**
     * It is built from a parameterized List type, so the element type is not lost to erasure.
     */
    private val nullableListOfNullableApiPreferenceAdapter: JsonAdapter<List<ApiPreference?>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java, ApiPreference::class.java
            ), emptySet(), "preferences"
        )

    private val nullableListOfNullableApiPreferencesBoxAdapter: JsonAdapter<List<ApiPreferencesBox?>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ApiPreferencesBox::class.java
            ), emptySet(), "boxes"
        )

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiPreferencesResponse)"
    }

    override fun fromJson(reader: JsonReader): ApiPreferencesResponse {
        var preferences: List<ApiPreference?>? = null
        // The flag records that the key appeared, even when its value was null.
        var preferencesIsSet = false
        var boxes: List<ApiPreferencesBox?>? = null
        var boxesIsSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    preferences = nullableListOfNullableApiPreferenceAdapter.fromJson(reader)
                    preferencesIsSet = true
                }

                1 -> {
                    boxes = nullableListOfNullableApiPreferencesBoxAdapter.fromJson(reader)
                    boxesIsSet = true
                }
            }
        }
        reader.endObject()
        // Missing keys keep the class defaults, which are null here, so {} yields both lists null
        // and {"boxes":[]} sets only boxes, to an empty list.
        val result = ApiPreferencesResponse()
        if (preferencesIsSet) {
            result.preferences = preferences
        }
        if (boxesIsSet) {
            result.boxes = boxes
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ApiPreferencesResponse?) {
        // A null response object is refused here; callers that need null output wrap the adapter
        // with nullSafe.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("preferences")
        nullableListOfNullableApiPreferenceAdapter.toJson(writer, value_.preferences)
        writer.name("boxes")
        nullableListOfNullableApiPreferencesBoxAdapter.toJson(writer, value_.boxes)
        writer.endObject()
    }
}
