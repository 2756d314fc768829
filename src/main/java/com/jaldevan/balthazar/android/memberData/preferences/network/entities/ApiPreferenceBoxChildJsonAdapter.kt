/*
 * Moshi reads and writes ApiPreferenceBoxChild as a JSON object with the string fields name and
 * type. When reading, unknown keys are skipped. A field is only assigned when its key appears, so
 * a missing key keeps the default from the class constructor, and an explicit JSON null overwrites
 * it.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiPreferenceBoxChildJsonAdapter(moshi: Moshi) : JsonAdapter<ApiPreferenceBoxChild>() {
    /**
     * The index of each name here is the value selectName returns, and it must match the when
     * branches: 0 is name, 1 is type.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type")

    /**
     * One String? adapter serves both fields. A JSON null reads as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ApiPreferenceBoxChild").append(')')
    }

    /**
     * The set flags tell "key missing" apart from "key present with null", and both of those would
     * leave the local variable null.
     */
    override fun fromJson(reader: JsonReader): ApiPreferenceBoxChild {
        var name: String? = null
        var type: String? = null

        var nameSet: Boolean = false
        var typeSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    name = this.nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                1 -> {
                    type = this.nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
                -1 -> {
                    // An unmatched key gives -1. Both its name and its value must be used up, or
                    // the reader stays out of position for the next hasNext.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiPreferenceBoxChild()
        if (nameSet) {
          result.name = name
        }
        if (typeSet) {
          result.type = type
        }
        return result
    }

    /**
     * Writing a null object throws. To allow nulls, the adapter has to be wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ApiPreferenceBoxChild?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value_.name)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
