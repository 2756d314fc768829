/*
 * Converts ApiProgression to and from a JSON object one field at a time. On reading, fromJson
 * starts from an empty ApiProgression, matches each incoming name against a fixed option list and
 * sets the field for that index. On writing, it emits every field name in the same alphabetical
 * order, with one shared String adapter handling each value.
 */
package com.jaldevan.balthazar.android.progressions.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ApiProgression JsonAdapter
 */
class ApiProgressionJsonAdapter(moshi: Moshi) : JsonAdapter<ApiProgression>() {
    /**
     * One nullable String adapter serves all fifteen fields, so a JSON null becomes a Kotlin null;
     * "appId" is only the field name passed to Moshi.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(), "appId")
    /**
     * The position of each name here must match the numbered branches in fromJson. For example,
     * "key" sits at index 9, so selectName returns 9 and result.key is set. Adding or reordering a
     * name means renumbering those branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "appId","contentId","contentModel","contentType","contextId",
            "contextModel","contextType","createdAt","id","key",
            "member","parentId","parentModel","updatedAt","value")

    /**
     * Fields whose names never appear stay null. If a name is repeated, the later value overwrites
     * the earlier one. The reader must be at the start of an object, or beginObject fails.
     */
    override fun fromJson(reader: JsonReader): ApiProgression {
        reader.beginObject()
        val result = ApiProgression()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> result.appId = nullableStringAdapter.fromJson(reader)
                1 -> result.contentId = nullableStringAdapter.fromJson(reader)
                2 -> result.contentModel = nullableStringAdapter.fromJson(reader)
                3 -> result.contentType = nullableStringAdapter.fromJson(reader)
                4 -> result.contextId = nullableStringAdapter.fromJson(reader)
                5 -> result.contextModel = nullableStringAdapter.fromJson(reader)
                6 -> result.contextType = nullableStringAdapter.fromJson(reader)
                7 -> result.createdAt = nullableStringAdapter.fromJson(reader)
                8 -> result.id = nullableStringAdapter.fromJson(reader)
                9 -> result.key = nullableStringAdapter.fromJson(reader)
                10 -> result.member = nullableStringAdapter.fromJson(reader)
                11 -> result.parentId = nullableStringAdapter.fromJson(reader)
                12 -> result.parentModel = nullableStringAdapter.fromJson(reader)
                13 -> result.updatedAt = nullableStringAdapter.fromJson(reader)
                14 -> result.value = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // selectName returns -1 for names outside options. Both the name and its value
                    // must be skipped, or the next hasNext or selectName would start in the middle
                    // of a pair.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the caller's reader moves past this object.
        reader.endObject()
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiProgression?) {
        // A null top-level value is rejected here; wrapping the adapter with nullSafe() lets it
        // write null instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Writes all fifteen names in the same alphabetical order as options, each value going
        // through the shared adapter.
        writer.beginObject()
        writer.name("appId")
        nullableStringAdapter.toJson(writer, value.appId)
        writer.name("contentId")
        nullableStringAdapter.toJson(writer, value.contentId)
        writer.name("contentModel")
        nullableStringAdapter.toJson(writer, value.contentModel)
        writer.name("contentType")
        nullableStringAdapter.toJson(writer, value.contentType)
        writer.name("contextId")
        nullableStringAdapter.toJson(writer, value.contextId)
        writer.name("contextModel")
        nullableStringAdapter.toJson(writer, value.contextModel)
        writer.name("contextType")
        nullableStringAdapter.toJson(writer, value.contextType)
        writer.name("createdAt")
        nullableStringAdapter.toJson(writer, value.createdAt)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("key")
        nullableStringAdapter.toJson(writer, value.key)
        writer.name("member")
        nullableStringAdapter.toJson(writer, value.member)
        writer.name("parentId")
        nullableStringAdapter.toJson(writer, value.parentId)
        writer.name("parentModel")
        nullableStringAdapter.toJson(writer, value.parentModel)
        writer.name("updatedAt")
        nullableStringAdapter.toJson(writer, value.updatedAt)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiProgression)"
    }
}
