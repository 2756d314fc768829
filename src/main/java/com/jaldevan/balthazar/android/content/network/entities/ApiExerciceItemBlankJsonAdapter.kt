/*
 * Converts ApiExerciceItemBlank to and from a JSON object with the keys id and choices. fromJson
 * records each known key and whether it appeared, then fills a fresh ApiExerciceItemBlank only for
 * keys that were present. choices is parsed element by element through the adapter Moshi supplies
 * for ApiExerciceItemChoice. toJson writes both keys every time.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiExerciceItemBlankJsonAdapter(moshi: Moshi) : JsonAdapter<ApiExerciceItemBlank>() {
    /**
     * selectName returns 0 for id, 1 for choices and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "choices")
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet<Annotation>(), "id")
    private val nullableListOfNullableApiExerciceItemChoiceAdapter: JsonAdapter<List<ApiExerciceItemChoice>> = moshi.adapter<List<ApiExerciceItemChoice>>(Types.newParameterizedType(List::class.java, ApiExerciceItemChoice::class.java), emptySet<Annotation>(), "choices")

    public override fun toString(): String {
        return "GeneratedJsonAdapter(ApiExerciceItemBlank)"
    }

    public override fun fromJson(reader: JsonReader): ApiExerciceItemBlank {
        var id: String? = null
        // The flags separate a key given as JSON null from an absent one. Both cases end as null
        // here, because the defaults are null, but the assignment runs only when the key was seen.
        var idSet: Boolean = false
        var choices: List<ApiExerciceItemChoice>? = null
        var choicesSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both the name and the value keeps the reader positioned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = true
                }
                1 -> {
                    choices = nullableListOfNullableApiExerciceItemChoiceAdapter.fromJson(reader)
                    choicesSet = true
                }
            }
        }
        reader.endObject()
        val result: ApiExerciceItemBlank = ApiExerciceItemBlank()
        if (idSet) {
            result.id = id
        }
        if (choicesSet) {
            result.choices = choices
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, value_: ApiExerciceItemBlank?): Unit {
        // A null blank throws NullPointerException; use nullSafe() when the value to write may be
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("choices")
        nullableListOfNullableApiExerciceItemChoiceAdapter.toJson(writer, value_.choices)
        writer.endObject()
    }
}
