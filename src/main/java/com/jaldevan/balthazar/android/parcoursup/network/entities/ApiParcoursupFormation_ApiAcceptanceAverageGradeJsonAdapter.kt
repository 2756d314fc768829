/*
 * Converts ApiParcoursupFormation.ApiAcceptanceAverageGrade to and from a JSON object with the
 * keys "studentCount", "min" and "max". Reading records each value along with a "seen" flag,
 * ignores unknown keys, and then assigns only the seen properties onto an object built with the
 * no-argument constructor. Writing always emits all three keys.
 */
package com.jaldevan.balthazar.android.parcoursup.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ApiParcoursupFormation_ApiAcceptanceAverageGradeJsonAdapter(moshi: Moshi) : JsonAdapter<ApiParcoursupFormation.ApiAcceptanceAverageGrade>() {
    private val options: JsonReader.Options = JsonReader.Options.of("studentCount", "min", "max")

    /**
     * The boxed Int lets a JSON null for studentCount read as null instead of throwing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "studentCount")

    /**
     * Shared by min and max. Both are boxed Floats, so null is accepted.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "min")

    override fun toString(): String = buildString(70) {
            append("GeneratedJsonAdapter(").append("ApiParcoursupFormation.ApiAcceptanceAverageGrade").append(')')
        }

    override fun fromJson(reader: JsonReader): ApiParcoursupFormation.ApiAcceptanceAverageGrade = reader.run {
        var studentCount: Int? = null
        var min: Float? = null
        var max: Float? = null
        var studentCountSet = false
        var minSet = false
        var maxSet = false

        // For a duplicate key, the last value wins. A key present with null still sets its flag
        // and overwrites the initial value.
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    studentCount = nullableIntAdapter.fromJson(this)
                    studentCountSet = true
                }
                1 -> {
                    min = nullableFloatAdapter.fromJson(this)
                    minSet = true
                }
                2 -> {
                    max = nullableFloatAdapter.fromJson(this)
                    maxSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        // Assignment happens only after endObject, so a malformed object throws before any result
        // exists.
        val result = ApiParcoursupFormation.ApiAcceptanceAverageGrade()
        if (studentCountSet) {
            result.studentCount = studentCount
        }
        if (minSet) {
            result.min = min
        }
        if (maxSet) {
            result.max = max
        }
        return result
    }

    /**
     * Writes the keys in fixed order; a null value must go through nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: ApiParcoursupFormation.ApiAcceptanceAverageGrade?): Unit = writer.run {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        beginObject()
        writer.name("studentCount")
        nullableIntAdapter.toJson(writer, value.studentCount)
        writer.name("min")
        nullableFloatAdapter.toJson(writer, value.min)
        writer.name("max")
        nullableFloatAdapter.toJson(writer, value.max)
        endObject()
    }
}
