/*
 * Converts between a JSON object with the keys "success" and "items" and ApiFileUploadResponse,
 * using a boolean adapter and a list adapter that Moshi supplies at construction. Reading walks
 * the object once and matches each key by its index in options. Only the values actually supplied
 * are copied onto a newly constructed instance, so an absent key keeps that class's default.
 * Writing always emits both keys, in a fixed order, and passes each value to its sub-adapter.
 */
package com.jaldevan.balthazar.android.core.network.entities.files

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * @see ApiFileUploadResponse
 */
class ApiFileUploadResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiFileUploadResponse>() {
    /**
     * The index order is relied on by fromJson: selectName returns 0 for "success", 1 for "items"
     * and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "items")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "success")

    /**
     * The list adapter is built for List<FileUploadInfo>, and Moshi resolves the element type, so
     * each item is read through whatever adapter Moshi holds for FileUploadInfo.
     */
    private val nullableListOfFileUploadInfoAdapter: JsonAdapter<List<FileUploadInfo>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, FileUploadInfo::class.java),
                    emptySet(), "items")

    /**
     * Capacity 43 is the exact length of the result: 21 characters of prefix, 21 for the type name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ApiFileUploadResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiFileUploadResponse {
        var success: Boolean? = null
        var items: List<FileUploadInfo>? = null
        // The flag separates an explicit "items": null, which stores null, from a missing key,
        // which leaves the default untouched.
        var itemsSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for success is rejected with a data exception naming the
                // field, rather than being stored.
                0 -> success = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("success", "success", reader)
                1 -> {
                    items = nullableListOfFileUploadInfoAdapter.fromJson(reader)
                    itemsSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including nested objects or arrays, so
                    // the reader stays positioned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiFileUploadResponse().apply {
            // Because nulls already throw while reading, a null here can only mean the key was
            // absent, and then the instance's own default is kept.
            this.success = success ?: this.success
            if (itemsSet) {
                this.items = items
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiFileUploadResponse?) {
        if (value_ == null) {
            // A null top-level value is refused outright, and the object is not opened on the
            // writer.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("items")
        nullableListOfFileUploadInfoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
