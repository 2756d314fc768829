/*
 * Reads and writes ApiGradeSimulatorGrade as a JSON object with numeric "value" and "maxValue"
 * keys. Both keys use one float adapter that rejects null. fromJson fails on an explicit null, but
 * a missing key leaves the grade's initial value in place. toJson writes both numbers in a fixed
 * order.
 */
package com.jaldevan.balthazar.android.gradeSimulator.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiGradeSimulatorResult_ApiGradeSimulatorGradeJsonAdapter (
        moshi: Moshi
) : JsonAdapter<ApiGradeSimulatorResult.ApiGradeSimulatorGrade>() {

    /**
     * Index 0 is "value" and index 1 is "maxValue" in the when branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("value", "maxValue")

    /**
     * Float::class.java is the primitive float type here, so this adapter cannot yield null and is
     * used for both keys.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.java,
            emptySet(), "value")

    /**
     * 68 is the exact length: 21 characters of prefix, 46 of nested type name and one parenthesis.
     */
    override fun toString(): String = buildString(68) {
        append("GeneratedJsonAdapter(").append("ApiGradeSimulatorResult.ApiGradeSimulatorGrade")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ApiGradeSimulatorResult.ApiGradeSimulatorGrade {
        // The locals start as null to mean "not seen yet", because a Float default could not tell
        // a missing key from a real number.
        var value__: Float? = null
        var maxValue: Float? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    value__ = floatAdapter.fromJson(reader)
                    if (value__ == null) {
                        // Example: {"value":null} stops here with a JsonDataException naming
                        // property value__ and key "value", whereas {} passes and keeps the
                        // default.
                        throw Util.unexpectedNull("value__", "value", reader)
                    }
                }
                1 -> {
                    maxValue = floatAdapter.fromJson(reader)
                    if (maxValue == null) {
                        throw Util.unexpectedNull("maxValue", "maxValue", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiGradeSimulatorResult.ApiGradeSimulatorGrade()
        // The Elvis keeps the grade's initial value when the key was absent; any number read,
        // including 0, replaces it.
        result.value = value__ ?: result.value
        result.maxValue = maxValue ?: result.maxValue
        return result
    }

    override fun toJson(writer: JsonWriter,
            value_: ApiGradeSimulatorResult.ApiGradeSimulatorGrade?) {
        if (value_ == null) {
            // Passing null throws; writing a null grade needs a nullSafe() wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        floatAdapter.toJson(writer, value_.value)
        writer.name("maxValue")
        floatAdapter.toJson(writer, value_.maxValue)
        writer.endObject()
    }
}
