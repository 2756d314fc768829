/*
 * Maps ApiExerciseItemId to and from a JSON object whose id, itemType and disciplineFieldId keys
 * all hold nullable strings. fromJson gathers the keys it recognises into locals with presence
 * flags and skips the rest. It builds the object only after the closing brace. toJson writes the
 * three keys in a fixed order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ApiExerciseItemIdJsonAdapter(moshi: Moshi) :
        JsonAdapter<ApiExerciseItemId>() {

    /**
     * Positions 0, 1 and 2 are the branch numbers fromJson switches on, so the names here and the
     * branches there must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "itemType",
            "disciplineFieldId")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "id")

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("ApiExerciseItemId").append(')') }

    override fun fromJson(reader: JsonReader): ApiExerciseItemId {
        reader.beginObject()
        var id: String? = null
        var itemType: String? = null
        var disciplineFieldId: String? = null

        // Each flag turns 1 when its key is read, even as JSON null. A present null therefore
        // overwrites the constructed value, while an absent key leaves it alone. A repeated key
        // keeps its last value.
        var idSet = 0
        var itemTypeSet = 0
        var disciplineFieldIdSet = 0

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = 1
                }
                1 -> {
                    itemType = nullableStringAdapter.fromJson(reader)
                    itemTypeSet = 1
                }
                2 -> {
                    disciplineFieldId = nullableStringAdapter.fromJson(reader)
                    disciplineFieldIdSet = 1
                }
                -1 -> {
                    // selectName consumes no name when it returns -1, so both the name and its
                    // value are skipped here; with {"id":"a","x":1} only id is kept.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiExerciseItemId().apply {
            if (idSet == 1) { this.id = id }
            if (itemTypeSet == 1) { this.itemType = itemType }
            if (disciplineFieldIdSet == 1) { this.disciplineFieldId = disciplineFieldId }
        }
    }

    override fun toJson(writer: JsonWriter, value: ApiExerciseItemId?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("itemType")
        nullableStringAdapter.toJson(writer, value.itemType)
        writer.name("disciplineFieldId")
        nullableStringAdapter.toJson(writer, value.disciplineFieldId)
        writer.endObject()
    }
}
