/*
 * Converts ApiGradeSimulatorDisciplineOption objects to and from a JSON object with a "label"
 * string and a "value" number, using string and float adapters obtained from the supplied Moshi
 * instance. fromJson accepts the keys in any order and first collects them into locals, recording
 * which ones appeared. It then builds a fresh option and copies over only the keys it saw, so a
 * missing key keeps the class's own initial value. toJson writes both keys in a fixed order.
 */
package com.jaldevan.balthazar.android.gradeSimulator.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiGradeSimulatorDiscipline_ApiGradeSimulatorDisciplineOptionJsonAdapter (
        moshi: Moshi
) : JsonAdapter<ApiGradeSimulatorDiscipline.ApiGradeSimulatorDisciplineOption>() {

    /**
     * selectName returns the position of a matched name in this list, so 0 means "label" and 1
     * means "value"; reordering these strings means reordering the when branches in fromJson too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("label",
            "value")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "label")

    /**
     * javaObjectType asks for the boxed Float type, so a JSON null for "value" decodes to null
     * instead of failing.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter<Float?>(Float::class.javaObjectType,
            emptySet(), "value")

    /**
     * The capacity of 83 is the exact length of the result: 21 characters of prefix, 61 of type
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(83) {
        append("GeneratedJsonAdapter(").append("ApiGradeSimulatorDiscipline.ApiGradeSimulatorDisciplineOption")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ApiGradeSimulatorDiscipline.ApiGradeSimulatorDisciplineOption {
        var label: String? = null
        var value: Float? = null
        // The flags tell "key absent" apart from "key present with null": only a present key, even
        // an explicit null, overwrites the property.
        var label_set = false
        var value_set = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    label_set = true
                }
                1 -> {
                    value = nullableFloatAdapter.fromJson(reader)
                    value_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiGradeSimulatorDiscipline.ApiGradeSimulatorDisciplineOption()
        if (label_set) {
            result.label = label
        }
        if (value_set) {
            result.value = value
        }
        return result
    }

    override fun toJson(writer: JsonWriter,
            value_: ApiGradeSimulatorDiscipline.ApiGradeSimulatorDisciplineOption?) {
        // Passing null is a caller error here; a nullSafe() wrapper is required to write a null
        // option.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("label")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.name("value")
        nullableFloatAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
