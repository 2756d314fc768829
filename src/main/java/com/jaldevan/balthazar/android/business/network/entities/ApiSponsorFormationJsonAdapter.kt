package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Converts ApiSponsorFormation to and from a JSON object with "id" and "name" string keys. The
 * constructor takes one nullable-string adapter from Moshi and uses it for both keys. fromJson
 * scans the keys, keeps values only for the keys it knows, and afterwards assigns the present ones
 * onto a new instance. toJson writes both keys in a fixed order.
 */
class ApiSponsorFormationJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSponsorFormation>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")
    /**
     * A single adapter serves both id and name because both fields are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "id")

    override fun toString(): String {
        return buildString(41) { append("GeneratedJsonAdapter(").append("ApiSponsorFormation").append(')') }
    }

    override fun fromJson(reader: JsonReader): ApiSponsorFormation {
        reader.beginObject()
        var id: String? = null
        // Each flag marks a key as present even when its value is JSON null. Properties of keys
        // that never appear keep their default.
        var id_set = false
        var name: String? = null
        var name_set = false
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Keys other than "id" and "name" are skipped, value included, so the entity
                    // ignores extra server fields.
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
        val result = ApiSponsorFormation()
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

    override fun toJson(writer: JsonWriter, value_: ApiSponsorFormation?) {
        // A null value throws here. Writing a nullable ApiSponsorFormation needs the nullSafe()
        // wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value_.id)
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
