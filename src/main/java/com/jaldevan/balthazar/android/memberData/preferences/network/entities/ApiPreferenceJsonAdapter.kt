/*
 * Moshi reads and writes ApiPreference as an object with four nullable string fields and a Boolean
 * locked field. The string fields use set flags, so an absent key keeps the value the constructor
 * gave and an explicit null overwrites it. locked cannot be null in JSON: a null there throws, and
 * an absent key keeps the default. Unknown keys are skipped.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiPreferenceJsonAdapter(moshi: Moshi) : JsonAdapter<ApiPreference>() {
    /**
     * The order of the names matters: selectName returns 0 to 4 in this order, and the when
     * branches below use those indices.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "title", "type", "descriptionHTML", "locked")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    /**
     * This adapter is non-null, so the JSON value null for locked reads as null and is then
     * rejected in the branch for index 4.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "locked")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ApiPreference").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiPreference {
        var name: String? = null
        var title: String? = null
        var type: String? = null
        var descriptionHtml: String? = null

        var nameSet = false
        var titleSet = false
        var typeSet = false
        var descriptionHtmlSet = false
        // locked has no set flag. Here null only means "key not seen", because an explicit null
        // never gets past branch 4.
        var locked: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    name = this.nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                1 -> {
                    title = this.nullableStringAdapter.fromJson(reader)
                    titleSet = true
                }
                2 -> {
                    type = this.nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
                3 -> {
                    descriptionHtml = this.nullableStringAdapter.fromJson(reader)
                    descriptionHtmlSet = true
                }
                // For example, {"locked": null} throws with the name locked and the reader's path,
                // and {"locked": true} stores true.
                4 -> locked = this.booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("locked", "locked", reader)
                -1 -> {
                    // Both the name and the value of an unknown key are skipped, which keeps the
                    // reader in line for the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiPreference()
        if (nameSet) {
          result.name = name
        }
        if (titleSet) {
            result.title = title
        }
        if (typeSet) {
          result.type = type
        }
        if (descriptionHtmlSet) {
            result.descriptionHTML = descriptionHtml
        }
        // If the key was absent, the result keeps the locked value that ApiPreference() gave it.
        result.locked = locked ?: result.locked
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ApiPreference?) {
        // Same null rule as when reading: callers have to use nullSafe() to write a null object.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value_.name)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value_.title)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value_.type)
        writer.name("descriptionHTML")
        this.nullableStringAdapter.toJson(writer, value_.descriptionHTML)
        // locked is written through the non-null Boolean adapter. If value_.locked could be null,
        // the value would have to be checked before this point.
        writer.name("locked")
        this.booleanAdapter.toJson(writer, value_.locked)
        writer.endObject()
    }
}
