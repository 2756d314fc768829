/*
 * Converts each popup opt-in entry between a two-key JSON object and
 * ApiCustomerInfoPopup.OptinItem, keeping label and source as nullable strings and skipping any
 * other key. The popup's list adapter reaches it once for each array element.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * The underscore joins the outer and nested class names, which gives the adapter name Moshi looks
 * up for the nested OptinItem class.
 */
class ApiCustomerInfoPopup_OptinItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiCustomerInfoPopup.OptinItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("label", "source")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "label")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiCustomerInfoPopup.OptinItem)"
    }

    /**
     * Example: {"label":"L","extra":[1,2]} gives label "L" and skips extra. source stays null
     * because its key is absent and the constructor default is null.
     */
    override fun fromJson(reader: JsonReader): ApiCustomerInfoPopup.OptinItem? {
        reader.beginObject()
        var label: String? = null
        var source: String? = null
        var labelSet = false
        var sourceSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    labelSet = true
                }
                1 -> {
                    source = nullableStringAdapter.fromJson(reader)
                    sourceSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiCustomerInfoPopup.OptinItem(
        )
        if (labelSet) {
            result.label = label
        }
        if (sourceSet) {
            result.source = source
        }
        return result
    }

    /**
     * A null item cannot be written here, so a list holding null elements needs a null-safe
     * element adapter.
     */
    override fun toJson(writer: JsonWriter, value_: ApiCustomerInfoPopup.OptinItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("label")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.name("source")
        nullableStringAdapter.toJson(writer, value_.source)
        writer.endObject()
    }
}
