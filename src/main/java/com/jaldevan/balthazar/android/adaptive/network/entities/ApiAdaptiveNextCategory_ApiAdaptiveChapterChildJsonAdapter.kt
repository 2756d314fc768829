/*
 * Converts JSON objects with "id" and "title" keys to and from
 * ApiAdaptiveNextCategory.ApiAdaptiveChapterChild, using one string delegate for both keys. Keys
 * that appear, even with a null value, are assigned to a new default-constructed object, and
 * missing keys keep its initial values. Unknown keys are skipped.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ApiAdaptiveChapterChild JsonAdapter
 */
class ApiAdaptiveNextCategory_ApiAdaptiveChapterChildJsonAdapter(moshi: Moshi) :
        JsonAdapter<ApiAdaptiveNextCategory.ApiAdaptiveChapterChild>() {

    /**
     * Index 0 is id and index 1 is title, matching the branches in fromJson. Reordering these
     * names swaps the two properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "title")

    /**
     * One nullable string delegate serves both id and title.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(),
                    "id")

    override fun fromJson(reader: JsonReader): ApiAdaptiveNextCategory.ApiAdaptiveChapterChild {
        var id: String? = null
        var title: String? = null

        // Each flag is true once its key has been read, so {"title":null} still sets title to null
        // while id keeps its initial value.
        var id_set = false
        var title_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    title_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiAdaptiveNextCategory.ApiAdaptiveChapterChild()
        if (id_set) {
            result.id = id
        }
        if (title_set) {
            result.title = title
        }

        return result
    }

    /**
     * Always writes both keys in the order id, title, and rejects a null object instead of writing
     * JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: ApiAdaptiveNextCategory.ApiAdaptiveChapterChild?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                " values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(69)
        sb.append("GeneratedJsonAdapter(").append("ApiAdaptiveNextCategory.ApiAdaptiveChapterChild").append(')')
        return sb.toString()
    }
}
