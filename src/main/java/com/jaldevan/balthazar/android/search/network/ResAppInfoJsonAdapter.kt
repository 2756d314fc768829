/*
 * Converts ResAppInfo to and from a JSON object with Moshi. Reading matches each key against a
 * fixed option list by index and passes its value to a shared nullable String or Boolean adapter,
 * skipping unknown keys. Writing emits all six keys in a fixed order and passes each field to the
 * same adapters.
 */
package com.jaldevan.balthazar.android.search.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class ResAppInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ResAppInfo>() {

    /**
     * The index order here must match the branches in fromJson; for example, "appId" is index 1
     * and fills lbId.
     */
    private val options = JsonReader.Options.of("metaShortTitle", "appId", "parentId", "parentTitle", "parentIsSegmented", "segmentedParentId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "shortTitle")

    /**
     * Uses the boxed Boolean type, for which Moshi's built-in adapter accepts JSON null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "parentIsSegmented")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter").append('(').append("ResAppInfo").append(')')
    }

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): ResAppInfo {
        var shortTitle: String? = null
        var lbId: String? = null
        var parentId: String? = null
        var parentTitle: String? = null
        var parentIsSegmented:Boolean? = null
        var segmentedParentId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unknown key; a duplicate
            // key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> shortTitle = nullableStringAdapter.fromJson(reader)
                1 -> lbId = nullableStringAdapter.fromJson(reader)
                2 -> parentId = nullableStringAdapter.fromJson(reader)
                3 -> parentTitle = nullableStringAdapter.fromJson(reader)
                4 -> parentIsSegmented = nullableBooleanAdapter.fromJson(reader)
                5 -> segmentedParentId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Both the unknown name and its value must be consumed so that the reader
                    // stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // There is no required-field check: a bare {} yields a ResAppInfo with every field null.
        return ResAppInfo(
            shortTitle,
            lbId,
            parentId,
            parentTitle,
            parentIsSegmented,
            segmentedParentId,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ResAppInfo?) {
        // The whole object may not be null here, though each of its fields may.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("metaShortTitle")
        nullableStringAdapter.toJson(writer, value_.shortTitle)
        writer.name("appId")
        nullableStringAdapter.toJson(writer, value_.lbId)
        writer.name("parentId")
        nullableStringAdapter.toJson(writer, value_.parentId)
        writer.name("parentTitle")
        nullableStringAdapter.toJson(writer, value_.parentTitle)
        writer.name("parentIsSegmented")
        nullableBooleanAdapter.toJson(writer, value_.parentIsSegmented)
        writer.name("segmentedParentId")
        nullableStringAdapter.toJson(writer, value_.segmentedParentId)
        writer.endObject()
    }
}
