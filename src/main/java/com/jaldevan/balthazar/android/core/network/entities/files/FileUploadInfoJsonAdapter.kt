/*
 * Converts between a JSON object describing one upload target and FileUploadInfo. One nullable
 * string adapter handles four fields, and a map adapter handles the string-to-string headers.
 * fromJson reads each known key into a local value and records, with a matching flag, that the key
 * appeared. It then builds a default instance and overwrites only the flagged fields. toJson
 * writes all five keys in a fixed order, including nulls, whose handling is left to the
 * sub-adapters.
 */
package com.jaldevan.balthazar.android.core.network.entities.files

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * @see FileUploadInfo
 */
class FileUploadInfoJsonAdapter(
        moshi: Moshi
) : JsonAdapter<FileUploadInfo>() {

    /**
     * The when branches in fromJson depend on this order: objectName is 0, method 1, headers 2,
     * uploadUrl 3 and publicUrl 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "objectName", "method", "headers", "uploadUrl", "publicUrl")

    /**
     * The same adapter is reused for objectName, method, uploadUrl and publicUrl; the "objectName"
     * name is only passed to Moshi and does not limit it to that field.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "objectName")

    /**
     * Headers are read as a Map of String to String, so the value must be a JSON object.
     */
    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                    String::class.java), emptySet(), "headers")

    /**
     * Capacity 36 matches the result length: 21 for the prefix, 14 for "FileUploadInfo" and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("FileUploadInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): FileUploadInfo {
        var objectName: String? = null
        // Each flag pairs with the value above it, so an explicit JSON null, which sets the field
        // to null, can be told apart from a missing key, which keeps the default.
        var objectNameSet = false
        var method: String? = null
        var methodSet = false
        var headers: Map<String, String>? = null
        var headersSet = false
        var uploadUrl: String? = null
        var uploadUrlSet = false
        var publicUrl: String? = null
        var publicUrlSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    objectName = nullableStringAdapter.fromJson(reader)
                    objectNameSet = true
                }
                1 -> {
                    method = nullableStringAdapter.fromJson(reader)
                    methodSet = true
                }
                2 -> {
                    headers = nullableMapOfStringStringAdapter.fromJson(reader)
                    headersSet = true
                }
                3 -> {
                    uploadUrl = nullableStringAdapter.fromJson(reader)
                    uploadUrlSet = true
                }
                4 -> {
                    publicUrl = nullableStringAdapter.fromJson(reader)
                    publicUrlSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the whole value lets unknown keys with nested
                    // content pass without breaking the read.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the same key appears twice, the last value read wins, because the local variable is
        // simply overwritten before this step.
        return FileUploadInfo().apply {
            if (objectNameSet) {
                this.objectName = objectName
            }
            if (methodSet) {
                this.method = method
            }
            if (headersSet) {
                this.headers = headers
            }
            if (uploadUrlSet) {
                this.uploadUrl = uploadUrl
            }
            if (publicUrlSet) {
                this.publicUrl = publicUrl
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: FileUploadInfo?) {
        if (value_ == null) {
            // Nulls are refused here, so callers that need to write null must wrap the adapter
            // with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("objectName")
        nullableStringAdapter.toJson(writer, value_.objectName)
        writer.name("method")
        nullableStringAdapter.toJson(writer, value_.method)
        writer.name("headers")
        nullableMapOfStringStringAdapter.toJson(writer, value_.headers)
        writer.name("uploadUrl")
        nullableStringAdapter.toJson(writer, value_.uploadUrl)
        writer.name("publicUrl")
        nullableStringAdapter.toJson(writer, value_.publicUrl)
        writer.endObject()
    }
}
