/*
 * Converts ApiExerciceEndConfig to and from JSON, using a nullable String adapter for contentHtml
 * and a primitive boolean adapter for openURLinExternalBrowser. The two keys follow different
 * rules: contentHtml accepts JSON null, while the boolean must be true or false whenever it is
 * present. fromJson reads all keys first, then builds the object and fills in only what it found.
 * toJson always writes both keys.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiExerciceEndConfigJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ApiExerciceEndConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("contentHtml",
            "openURLinExternalBrowser")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "contentHtml")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
            "openURLinExternalBrowser")

    /**
     * 42 = a 21-character prefix + 20 characters for the class name + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ApiExerciceEndConfig").append(')') }

    override fun fromJson(reader: JsonReader): ApiExerciceEndConfig {
        reader.beginObject()
        var contentHtml: String? = null
        var contentHtmlSet = false
        // This is nullable only to mean "key not seen"; a JSON null for this key is rejected
        // below, so a null from the input never reaches the result.
        var openURLinExternalBrowser: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    contentHtml = nullableStringAdapter.fromJson(reader)
                    contentHtmlSet = true
                }
                // {"openURLinExternalBrowser":null} throws a JsonDataException that names the key
                // and reader path, while {"openURLinExternalBrowser":true} stores true.
                1 -> openURLinExternalBrowser =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "openURLinExternalBrowser", "openURLinExternalBrowser", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiExerciceEndConfig()
        if (contentHtmlSet) {
            result.contentHtml = contentHtml
        }
        // A missing key keeps the constructor default, so for {"contentHtml":"<p>Done</p>"} the
        // flag stays false.
        result.openURLinExternalBrowser = openURLinExternalBrowser ?: result.openURLinExternalBrowser
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ApiExerciceEndConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contentHtml")
        nullableStringAdapter.toJson(writer, value_.contentHtml)
        writer.name("openURLinExternalBrowser")
        booleanAdapter.toJson(writer, value_.openURLinExternalBrowser)
        writer.endObject()
    }
}
