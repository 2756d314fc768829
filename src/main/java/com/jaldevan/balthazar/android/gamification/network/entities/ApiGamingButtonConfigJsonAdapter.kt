/*
 * Converts ApiGamingButtonConfig to and from a JSON object with label and deeplink keys, using one
 * shared nullable String adapter. fromJson starts both fields as null, fills them from matching
 * keys and skips any other key, so a missing key leaves its field null.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiGamingButtonConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiGamingButtonConfig>() {

    private val options: JsonReader.Options = JsonReader.Options.of("label", "deeplink")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "label")

    override fun toString(): String = "GeneratedJsonAdapter(ApiGamingButtonConfig)"

    override fun fromJson(reader: JsonReader): ApiGamingButtonConfig {
        var localLabel: String? = null
        var localDeeplink: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // Index 0 is label and 1 is deeplink, following options. A repeated key overwrites the
            // earlier value.
            when (reader.selectName(options)) {
                0 -> localLabel = nullableStringAdapter.fromJson(reader)
                1 -> localDeeplink = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiGamingButtonConfig(localLabel, localDeeplink)
    }

    override fun toJson(writer: JsonWriter, value_: ApiGamingButtonConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are written in this order. Whether a null field's key appears depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("label")
        nullableStringAdapter.toJson(writer, value_.label)

        writer.name("deeplink")
        nullableStringAdapter.toJson(writer, value_.deeplink)

        writer.endObject()
    }
}
