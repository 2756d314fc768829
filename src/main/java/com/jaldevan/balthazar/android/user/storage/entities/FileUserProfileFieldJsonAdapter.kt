/*
 * Converts FileUserProfileField objects to and from JSON objects with the keys name, title, value
 * and valueId. fromJson gathers values into locals, each with a seen-flag. It then copies only the
 * keys that appeared onto a new FileUserProfileField, so absent keys keep its defaults while
 * explicit nulls overwrite them. toJson writes all four keys back in the same order.
 */
package com.jaldevan.balthazar.android.user.storage.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FileUserProfileFieldJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FileUserProfileField>() {
    /**
     * Positions here must match the when branches in fromJson: 0 name, 1 title, 2 value, 3
     * valueId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "title",
            "value", "valueId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::
            class.java, emptySet(), "name")

    /**
     * value and valueId go through Moshi's adapter for Any, which yields maps, lists, strings,
     * booleans, null, or Double for numbers. A JSON 5 therefore comes back as 5.0, and writing
     * picks an adapter from the value's runtime class.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter<Any?>(Any::class.java,
            emptySet(), "value")

    /**
     * Capacity 42 is the exact length: 20 for the prefix, 2 parentheses and 20 for
     * FileUserProfileField.
     */
    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter").append('(').append("FileUserProfileField").append(')')
    }

    public override fun fromJson(reader: JsonReader): FileUserProfileField {
        var name: String? = null
        var title: String? = null
        var value: Any? = null
        var valueId: Any? = null
        var nameSet = 0
        var titleSet = 0
        var valueSet = 0
        var valueIdSet = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = 1
                }

                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = 1
                }

                2 -> {
                    value = nullableAnyAdapter.fromJson(reader)
                    valueSet = 1
                }

                3 -> {
                    valueId = nullableAnyAdapter.fromJson(reader)
                    valueIdSet = 1
                }

                -1 -> {
                    // An unknown name is left unconsumed by selectName, so both the name and its
                    // value must be skipped here.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = FileUserProfileField()
        if (nameSet != 0) {
            result.name = name
        }
        if (titleSet != 0) {
            result.title = title
        }
        if (valueSet != 0) {
            result.value = value
        }
        if (valueIdSet != 0) {
            result.valueId = valueId
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, `value_`: FileUserProfileField?) {
        // A null field is refused; a JSON null needs the adapter wrapped with nullSafe().
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, `value_`.name)
        writer.name("title")
        nullableStringAdapter.toJson(writer, `value_`.title)
        writer.name("value")
        nullableAnyAdapter.toJson(writer, `value_`.value)
        writer.name("valueId")
        nullableAnyAdapter.toJson(writer, `value_`.valueId)
        writer.endObject()
    }
}
