/*
 * Converts a feed item action between a JSON object and an ApiFeedItemAction. Reading matches each
 * key against the options table and decodes its value with the String, Boolean or Any adapter
 * taken from the shared Moshi. It also records which keys appeared. Only after endObject does it
 * build an ApiFeedItemAction() and overwrite just those properties. Writing emits every property
 * in a fixed order through the same three adapters.
 */
package com.jaldevan.balthazar.android.feed.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiFeedItemActionJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ApiFeedItemAction>() {

    /**
     * selectName returns the position of a name in this list, so this order must match the branch
     * numbers in fromJson: "id" is 0 and "adamActionParameters" is 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "label",
            "deeplink",
            "type",
            "needRefresh",
            "minCompatAppVersion",
            "adamActionParameters")

    /**
     * One adapter serves every String property; "id" is only the field name Moshi reports if
     * creating the adapter fails.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "needRefresh")

    /**
     * Reads any JSON value into Moshi's plain forms (maps, lists, strings, doubles, booleans or
     * null) and writes such values back by their runtime type.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter<Any?>(Any::class.java, emptySet(),
            "adamActionParameters")

    /**
     * Capacity 39 is the exact length: 21 characters of "GeneratedJsonAdapter(", 17 of
     * "ApiFeedItemAction" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ApiFeedItemAction").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiFeedItemAction {
        var id: String? = null
        var label: String? = null
        var deeplink: String? = null
        var type: String? = null
        var needRefresh: Boolean? = null
        var minCompatAppVersion: String? = null
        var adamActionParameters: Any? = null
        // Each flag becomes 1 once its key is read, even if the value is null, so {"label":null}
        // sets label to null while a missing "label" keeps the value from ApiFeedItemAction().
        var id_set = 0
        var label_set = 0
        var deeplink_set = 0
        var type_set = 0
        var minCompatAppVersion_set = 0
        var adamActionParameters_set = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = 1
                }
                1 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    label_set = 1
                }
                2 -> {
                    deeplink = nullableStringAdapter.fromJson(reader)
                    deeplink_set = 1
                }
                3 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    type_set = 1
                }
                // needRefresh needs no flag because a non-null local already marks it as seen; a
                // JSON null fails with a JsonDataException naming the field and reader path.
                4 -> needRefresh = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("needRefresh",
                        "needRefresh", reader)
                5 -> {
                    minCompatAppVersion = nullableStringAdapter.fromJson(reader)
                    minCompatAppVersion_set = 1
                }
                6 -> {
                    adamActionParameters = nullableAnyAdapter.fromJson(reader)
                    adamActionParameters_set = 1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unconsumed, so it is skipped before its
                    // value, and a nested object or array is skipped whole.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A repeated key has already overwritten its earlier local, so the last occurrence wins.
        return ApiFeedItemAction().apply {
            if (id_set != 0) this.id = id
            if (label_set != 0) this.label = label
            if (deeplink_set != 0) this.deeplink = deeplink
            if (type_set != 0) this.type = type
            needRefresh?.also { this.needRefresh = it }
            if (minCompatAppVersion_set != 0) this.minCompatAppVersion = minCompatAppVersion
            if (adamActionParameters_set != 0) this.adamActionParameters = adamActionParameters
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiFeedItemAction?) {
        if (value_ == null) {
            // Throws rather than writing null; callers that need null support wrap this adapter
            // with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("label")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.name("deeplink")
        nullableStringAdapter.toJson(writer, value_.deeplink)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("needRefresh")
        booleanAdapter.toJson(writer, value_.needRefresh)
        writer.name("minCompatAppVersion")
        nullableStringAdapter.toJson(writer, value_.minCompatAppVersion)
        writer.name("adamActionParameters")
        nullableAnyAdapter.toJson(writer, value_.adamActionParameters)
        writer.endObject()
    }
}
