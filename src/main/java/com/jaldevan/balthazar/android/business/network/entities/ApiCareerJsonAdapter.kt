/*
 * Translates JSON objects to and from ApiCareer using Moshi's streaming reader and writer.
 * fromJson walks the object once and routes each recognised key, by its index in a fixed option
 * list, to one shared string adapter. It skips unknown keys and finally assigns only the values
 * whose keys were present. toJson emits all six fields in the same order as the option list.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiCareerJsonAdapter(moshi: Moshi) : JsonAdapter<ApiCareer>() {
    /**
     * Index order must match the when branches: id is 0, title is 1, and so on through sponsorId
     * at 5. Inserting a name here without shifting the branches would store values in the wrong
     * property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "mediaId",
        "sectionId", "sponsorInfoId", "sponsorId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    override fun toString(): String =
        StringBuilder(31).append("GeneratedJsonAdapter(").append("ApiCareer").append(')').toString()

    override fun fromJson(reader: JsonReader): ApiCareer {
        var id: String? = null
        var title: String? = null
        var mediaId: String? = null
        var sectionId: String? = null
        var sponsorInfoId: String? = null
        var sponsorId: String? = null
        // A flag turns to 1 once its key is read, even if the value is null. Since every ApiCareer
        // property starts as null, a missing key and a null value end the same.
        var id_set = 0
        var title_set = 0
        var mediaId_set = 0
        var sectionId_set = 0
        var sponsorInfoId_set = 0
        var sponsorId_set = 0

        reader.beginObject()
        while (reader.hasNext()) {
            // For input {"id":"7","extra":1,"id":"8"}, id is read twice and ends as "8", while
            // extra gives -1 and is skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both calls are needed; skipping only the name would leave its value to be
                    // read as the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = 1
                }

                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    title_set = 1
                }

                2 -> {
                    mediaId = nullableStringAdapter.fromJson(reader)
                    mediaId_set = 1
                }

                3 -> {
                    sectionId = nullableStringAdapter.fromJson(reader)
                    sectionId_set = 1
                }

                4 -> {
                    sponsorInfoId = nullableStringAdapter.fromJson(reader)
                    sponsorInfoId_set = 1
                }

                5 -> {
                    sponsorId = nullableStringAdapter.fromJson(reader)
                    sponsorId_set = 1
                }

            }
        }
        reader.endObject()
        return ApiCareer().apply {
            if (id_set != 0) {
                this.id = id
            }
            if (title_set != 0) {
                this.title = title
            }
            if (mediaId_set != 0) {
                this.mediaId = mediaId
            }
            if (sectionId_set != 0) {
                this.sectionId = sectionId
            }
            if (sponsorInfoId_set != 0) {
                this.sponsorInfoId = sponsorInfoId
            }
            if (sponsorId_set != 0) {
                this.sponsorId = sponsorId
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiCareer?) {
        // Throws on null instead of writing a JSON null; wrapping with nullSafe adds that
        // handling.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Null properties are passed to the writer, which keeps or drops them according to its
        // serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("mediaId")
        nullableStringAdapter.toJson(writer, value_.mediaId)
        writer.name("sectionId")
        nullableStringAdapter.toJson(writer, value_.sectionId)
        writer.name("sponsorInfoId")
        nullableStringAdapter.toJson(writer, value_.sponsorInfoId)
        writer.name("sponsorId")
        nullableStringAdapter.toJson(writer, value_.sponsorId)
        writer.endObject()
    }
}
