/*
 * Converts a JSON object with a disciplineFieldId string and a count integer to and from
 * ApiExerciceGameplayConfigItemCountPerDisciplineField. The Moshi adapters it needs are looked up
 * once, in the constructor. Reading walks the object's keys and fills local variables. It then
 * builds a default instance and overwrites only the properties whose keys arrived, so absent keys
 * keep the class defaults. Writing always emits both keys, in a fixed order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiExerciceGameplayConfigItemCountPerDisciplineFieldJsonAdapter(moshi: Moshi) : JsonAdapter<ApiExerciceGameplayConfigItemCountPerDisciplineField>() {
    /**
     * Key order fixes the indices that selectName returns: 0 for disciplineFieldId, 1 for count,
     * and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("disciplineFieldId", "count")
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet<Annotation>(), "disciplineFieldId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet<Annotation>(), "count")

    public override fun toString(): String {
        return "GeneratedJsonAdapter(ApiExerciceGameplayConfigItemCountPerDisciplineField)"
    }

    public override fun fromJson(reader: JsonReader): ApiExerciceGameplayConfigItemCountPerDisciplineField {
        // The Set flag tells a key given as JSON null apart from a missing key:
        // {"disciplineFieldId": null} assigns null, while {} leaves the default untouched.
        var disciplineFieldId: String? = null
        var disciplineFieldIdSet: Boolean = false
        var count: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, name and value together, so extra fields in the
                    // payload do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    disciplineFieldId = nullableStringAdapter.fromJson(reader)
                    disciplineFieldIdSet = true
                }
                // A JSON null for count throws through Util.unexpectedNull, naming the field and
                // the reader path, because this adapter yields a non-null Int.
                1 -> count = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("count", "count", reader)
            }
        }
        reader.endObject()
        val result: ApiExerciceGameplayConfigItemCountPerDisciplineField = ApiExerciceGameplayConfigItemCountPerDisciplineField()
        if (disciplineFieldIdSet) {
            result.disciplineFieldId = disciplineFieldId
        }
        // When count is absent, the default instance keeps whatever count it was constructed with.
        result.count = count ?: result.count
        return result
    }

    public override fun toJson(writer: JsonWriter, value_: ApiExerciceGameplayConfigItemCountPerDisciplineField?): Unit {
        // Null input is rejected here; callers that may pass null must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("disciplineFieldId")
        nullableStringAdapter.toJson(writer, value_.disciplineFieldId)
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.endObject()
    }
}
