/*
 * Maps ApiMedia.ApiMediaGroup to and from a JSON object with one nullable string key, name.
 * fromJson reads name if it is present and skips any other key; toJson writes name alone.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiMedia_ApiMediaGroupJsonAdapter(moshi: Moshi) :
        JsonAdapter<ApiMedia.ApiMediaGroup>() {

    private val options: JsonReader.Options = JsonReader.Options.of("name")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Capacity 44 covers the 21-character prefix, 22 characters for ApiMedia.ApiMediaGroup and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("ApiMedia.ApiMediaGroup").append(')') }

    override fun fromJson(reader: JsonReader): ApiMedia.ApiMediaGroup {
        reader.beginObject()
        var name: String? = null
        // nameSet records whether the key appeared, so {"name":null} sets name to null while {}
        // leaves the constructor's null in place.
        var nameSet = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = 1
                }
                -1 -> {
                    // Unknown keys such as "id" are dropped along with their values, since
                    // selectName has not consumed the name when it returns -1.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiMedia.ApiMediaGroup().apply {
            if (nameSet == 1) {
                this.name = name
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: ApiMedia.ApiMediaGroup?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
