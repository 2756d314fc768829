/*
 * Converts ApiPreferencesBox between JSON and objects with Moshi, using the keys name, title,
 * isMasterBoolean and children. Reading matches each key by its index in a fixed options table,
 * hands the value to a typed sub-adapter and notes that the key was seen. Writing emits the four
 * keys in a fixed order through the same sub-adapters. The sub-adapters are looked up once in the
 * constructor and reused by every call.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiPreferencesBoxJsonAdapter(moshi: Moshi) : JsonAdapter<ApiPreferencesBox>() {

    /**
     * The order here fixes the index selectName returns, so the when branches in fromJson depend
     * on it: 0 is name, 1 is title, 2 is isMasterBoolean and 3 is children.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "title", "isMasterBoolean", "children")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * javaObjectType asks for the boxed Boolean, so a JSON null can be read and written.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isMasterBoolean")

    private val nullableListOfNullableApiPreferenceBoxChildAdapter: JsonAdapter<List<ApiPreferenceBoxChild?>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ApiPreferenceBoxChild::class.java
            ), emptySet(), "children"
        )

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiPreferencesBox)"
    }

    override fun fromJson(reader: JsonReader): ApiPreferencesBox {
        var name: String? = null
        // Each IsSet flag tells a missing key apart from a key present with a null value, since
        // both leave the variable null.
        var nameIsSet = false
        var title: String? = null
        var titleIsSet = false
        var isMasterBoolean: Boolean? = null
        var isMasterBooleanIsSet = false
        var children: List<ApiPreferenceBoxChild?>? = null
        var childrenIsSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is consumed as well, so the reader stands at the next name.
                    reader.skipValue()
                }

                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameIsSet = true
                }

                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleIsSet = true
                }

                2 -> {
                    isMasterBoolean = nullableBooleanAdapter.fromJson(reader)
                    isMasterBooleanIsSet = true
                }

                3 -> {
                    children = nullableListOfNullableApiPreferenceBoxChildAdapter.fromJson(reader)
                    childrenIsSet = true
                }
            }
        }
        reader.endObject()
        // Only keys that appeared are assigned, so a missing key keeps whatever the no-arg
        // constructor set, while an explicit null overwrites it: {"title":null} sets title to null
        // and leaves name untouched.
        val result = ApiPreferencesBox()
        if (nameIsSet) {
            result.name = name
        }
        if (titleIsSet) {
            result.title = title
        }
        if (isMasterBooleanIsSet) {
            result.isMasterBoolean = isMasterBoolean
        }
        if (childrenIsSet) {
            result.children = children
        }
        return result
    }

    /**
     * Null fields are still handed to the writer, which emits or drops them by its own null
     * setting.
     */
    override fun toJson(writer: JsonWriter, value_: ApiPreferencesBox?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("isMasterBoolean")
        nullableBooleanAdapter.toJson(writer, value_.isMasterBoolean)
        writer.name("children")
        nullableListOfNullableApiPreferenceBoxChildAdapter.toJson(writer, value_.children)
        writer.endObject()
    }
}
