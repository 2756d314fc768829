/*
 * Moshi adapter mapping a JSON object with promoted, relegated and help keys to ApiPoolLabels and
 * back, with all three read and written through one shared nullable String adapter. fromJson
 * gathers values into locals and tracks present keys in badFlags. It then copies only those keys
 * onto a fresh ApiPoolLabels. toJson writes the three names in the same order.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiPoolLabelsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiPoolLabels>() {
    /**
     * Index order 0, 1, 2 here must match the when branches and the bit numbers used below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("promoted", "relegated", "help")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "promoted")

    override fun toString(): String = "GeneratedJsonAdapter(ApiPoolLabels)"

    override fun fromJson(reader: JsonReader): ApiPoolLabels {
        reader.beginObject()
        var promoted: String? = null
        var relegated: String? = null
        var help: String? = null
        // A bit is cleared once its field has been read from the JSON
        var badFlags = -1
        while (reader.hasNext()) {
            // Unknown keys (-1) are skipped along with their value; a known key clears its bit
            // even when its value is JSON null.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0    -> { promoted = nullableStringAdapter.fromJson(reader); badFlags = badFlags and (1 shl 0).inv() }
                1    -> { relegated = nullableStringAdapter.fromJson(reader); badFlags = badFlags and (1 shl 1).inv() }
                2    -> { help = nullableStringAdapter.fromJson(reader); badFlags = badFlags and (1 shl 2).inv() }
            }
        }
        reader.endObject()
        val model = ApiPoolLabels()
        // An absent key leaves its bit set and the field untouched. Every default here is already
        // null, so an absent key and an explicit null give the same result.
        if ((badFlags and (1 shl 0)) == 0) model.promoted = promoted
        if ((badFlags and (1 shl 1)) == 0) model.relegated = relegated
        if ((badFlags and (1 shl 2)) == 0) model.help = help
        return model
    }

    override fun toJson(writer: JsonWriter, value_: ApiPoolLabels?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("promoted"); nullableStringAdapter.toJson(writer, value_.promoted)
        writer.name("relegated"); nullableStringAdapter.toJson(writer, value_.relegated)
        writer.name("help"); nullableStringAdapter.toJson(writer, value_.help)
        writer.endObject()
    }
}
