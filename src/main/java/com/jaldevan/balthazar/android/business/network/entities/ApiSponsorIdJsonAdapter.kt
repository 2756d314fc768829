package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Converts ApiSponsorId to and from a JSON object with "id" and "name" keys, in the same way as
 * the formation adapter. One nullable-string adapter from Moshi handles both values. fromJson
 * reads every key first and fills a new instance only with the keys that were present. toJson
 * rejects null and always writes both keys.
 */
class ApiSponsorIdJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSponsorId>() {
    /**
     * selectName maps "id" to 0 and "name" to 1. Reordering these names would swap the fields in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "id")

    override fun toString(): String {
        return buildString(34) { append("GeneratedJsonAdapter(").append("ApiSponsorId").append(')') }
    }

    override fun fromJson(reader: JsonReader): ApiSponsorId {
        reader.beginObject()
        var id: String? = null
        // The flags keep an absent key apart from an explicit null, so only present keys overwrite
        // the defaults.
        var id_set = false
        var name: String? = null
        var name_set = false
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // An unmatched key and its entire value are consumed, which keeps the reader
                    // positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = this.nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                1 -> {
                    name = this.nullableStringAdapter.fromJson(reader)
                    name_set = true
                }
            }
        }
        reader.endObject()
        val result = ApiSponsorId()
                .apply {
                    if (id_set) {
                        this.id = id
                    }
                    if (name_set) {
                        this.name = name
                    }
                }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ApiSponsorId?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Output always has both keys in this order; a null id or name is passed to the string
        // adapter as is.
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value_.id)
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
