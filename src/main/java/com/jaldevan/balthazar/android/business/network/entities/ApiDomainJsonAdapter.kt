/*
 * Maps JSON objects holding id and name strings to and from ApiDomain through Moshi's streaming
 * API, using one string adapter for both keys. fromJson ignores unknown keys and assigns only the
 * keys that appeared. toJson writes id, then name.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiDomainJsonAdapter(moshi: Moshi) : JsonAdapter<ApiDomain>() {
    /**
     * Index 0 is id and 1 is name, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    override fun toString(): String =
        StringBuilder(31).append("GeneratedJsonAdapter(").append("ApiDomain").append(')').toString()

    override fun fromJson(reader: JsonReader): ApiDomain {
        var id: String? = null
        var name: String? = null
        // An absent key leaves ApiDomain's own default, while an explicit JSON null overwrites it
        // with null.
        var id_set = 0
        var name_set = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The unknown name and its whole value are both skipped, so the loop resumes
                    // at the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = 1
                }

                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    name_set = 1
                }

            }
        }
        reader.endObject()
        return ApiDomain().apply {
            if (id_set != 0) {
                this.id = id
            }
            if (name_set != 0) {
                this.name = name
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiDomain?) {
        // Null throws rather than producing a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
