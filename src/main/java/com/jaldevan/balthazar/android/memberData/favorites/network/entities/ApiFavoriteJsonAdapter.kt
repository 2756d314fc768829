/*
 * Moshi adapter that reads and writes ApiFavorite as a JSON object with the keys id, contextId and
 * contentType. While reading, each known key is decoded as a nullable string and flagged as seen.
 * Unknown keys are skipped. Only seen fields are copied onto a freshly built ApiFavorite. Writing
 * always emits all three keys in a fixed order.
 */
package com.jaldevan.balthazar.android.memberData.favorites.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiFavoriteJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ApiFavorite>() {

    /**
     * selectName returns the position in this list, so 0, 1 and 2 below must stay in this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "contextId",
            "contentType")

    /**
     * One nullable string adapter serves all three fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): ApiFavorite? {
        var id: String? = null
        var contextId: String? = null
        var contentType: String? = null
        // The flags tell an absent key from one sent as null: {"id":null} sets id to null, while a
        // missing key leaves the value the no-argument constructor gave.
        var id_set = false
        var contextId_set = false
        var contentType_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->{
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = true

                }
                1 -> { contextId = nullableStringAdapter.fromJson(reader)
                        contextId_set = true
                }
                2 ->{contentType = nullableStringAdapter.fromJson(reader)
                        contentType_set = true
                }
                -1 -> {
                    // Unknown name, skip
                    reader.skipName()
                    // A result of -1 means the name matched none of the options; both the name and
                    // its value must be consumed, or the next hasNext call would read the wrong
                    // token.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiFavorite()
        if (id_set) result.id = id
        if (contextId_set) result.contextId = contextId
        if (contentType_set) result.contentType = contentType
        // For {"id":"a","x":1} only id is assigned, and the other two fields keep their defaults.
        return result
    }


    override fun toJson(writer: JsonWriter, value_: ApiFavorite?) {
        if (value_ == null) {
            // A null object cannot be written here; callers wrap the adapter with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("contextId")
        nullableStringAdapter.toJson(writer, value_.contextId)
        writer.name("contentType")
        nullableStringAdapter.toJson(writer, value_.contentType)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiFavorite)"
    }
}
