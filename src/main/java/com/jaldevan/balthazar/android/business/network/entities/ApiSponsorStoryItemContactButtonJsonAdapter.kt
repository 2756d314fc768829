/*
 * Reads and writes a story item's more button JSON object as ApiSponsorStoryItemContactButton,
 * with three optional strings: text, color and backgroundColor. fromJson collects recognised keys
 * into locals with presence flags and assigns only the flagged ones once the object closes. toJson
 * writes all three names in a fixed order.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiSponsorStoryItemContactButtonJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiSponsorStoryItemContactButton>() {

    /**
     * The order gives the selectName indexes 0 to 2 that the when in fromJson relies on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "color",
            "backgroundColor")

    /**
     * One String adapter serves all three fields; "text" only labels lookup errors.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "text")

    /**
     * 54 = 21 prefix characters + 32 for the type name + 1.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("ApiSponsorStoryItemContactButton").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiSponsorStoryItemContactButton {
        var text: String? = null
        var color: String? = null
        var backgroundColor: String? = null
        var set_text = false
        var set_color = false
        var set_backgroundColor = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    text = stringAdapter.fromJson(reader)
                    set_text = true
                }
                1 -> {
                    color = stringAdapter.fromJson(reader)
                    set_color = true
                }
                2 -> {
                    backgroundColor = stringAdapter.fromJson(reader)
                    set_backgroundColor = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the whole value keeps the reader positioned at the next key, even
                    // when the unknown value is an object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields whose keys were absent are left as the constructor set them, while a key sent
        // with null still assigns null.
        val result = ApiSponsorStoryItemContactButton()
        if (set_text) {
            result.text = text
        }
        if (set_color) {
            result.color = color
        }
        if (set_backgroundColor) {
            result.backgroundColor = backgroundColor
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiSponsorStoryItemContactButton?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("color")
        stringAdapter.toJson(writer, value.color)
        writer.name("backgroundColor")
        stringAdapter.toJson(writer, value.backgroundColor)
        writer.endObject()
    }
}
