/*
 * Reads and writes ApiRankingItem objects, mapping the JSON keys name, label and mediaId to
 * nullable String properties through one shared Moshi string adapter.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiRankingItemJsonAdapter(moshi: Moshi) : JsonAdapter<ApiRankingItem>() {
    /**
     * Positions 0 to 2 here are what selectName returns, and the branches in fromJson depend on
     * this order.
     */
    private val options = JsonReader.Options.of(
        "name",
        "label",
        "mediaId"
    )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Unknown keys are skipped. Each known key sets its flag even when its value is null, and only
     * flagged fields are copied onto the new ApiRankingItem. Example: {"name":"A","rank":2} yields
     * name "A", skips rank, and leaves label and mediaId unassigned.
     */
    override fun fromJson(reader: JsonReader): ApiRankingItem {
        var name: String? = null
        var label: String? = null
        var mediaId: String? = null
        var nameSet = false
        var labelSet = false
        var mediaIdSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                1 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    labelSet = true
                }
                2 -> {
                    mediaId = nullableStringAdapter.fromJson(reader)
                    mediaIdSet = true
                }
            }
        }
        reader.endObject()
        val result = ApiRankingItem()
        if (nameSet) {
            result.name = name
        }
        if (labelSet) {
            result.label = label
        }
        if (mediaIdSet) {
            result.mediaId = mediaId
        }
        return result
    }

    /**
     * Emits all three names in a fixed order whatever their values. A null item is refused and not
     * written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: ApiRankingItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("label")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.name("mediaId")
        nullableStringAdapter.toJson(writer, value_.mediaId)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiRankingItem)"
    }
}
