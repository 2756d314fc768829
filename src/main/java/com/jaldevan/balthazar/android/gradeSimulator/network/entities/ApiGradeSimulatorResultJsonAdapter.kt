/*
 * Reads and writes ApiGradeSimulatorResult as a JSON object with four optional string keys and an
 * optional nested "grade" object. The strings share one nullable adapter. The grade is delegated
 * to whatever adapter the Moshi instance supplies for ApiGradeSimulatorGrade. fromJson records
 * which keys it met and, after the whole object is consumed, assigns only those onto a new result,
 * leaving the class defaults for absent keys. toJson emits all five keys in a fixed order.
 */
package com.jaldevan.balthazar.android.gradeSimulator.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiGradeSimulatorResultJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ApiGradeSimulatorResult>() {

    /**
     * selectName maps title, icon, subtitle, shareMessage and grade to 0 through 4, matching the
     * when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "icon", "subtitle",
            "shareMessage", "grade")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "title")

    /**
     * The nested grade goes through the Moshi instance, so strict rules for its inner fields, such
     * as rejecting a null value, are applied by that adapter, not here.
     */
    private val nullableApiGradeSimulatorGradeAdapter: JsonAdapter<ApiGradeSimulatorResult.ApiGradeSimulatorGrade?> =
            moshi.adapter<ApiGradeSimulatorResult.ApiGradeSimulatorGrade?>(ApiGradeSimulatorResult.ApiGradeSimulatorGrade::class.java,
            emptySet(), "grade")

    /**
     * 45 is the exact length: 21 for the prefix, 23 for the class name and one for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ApiGradeSimulatorResult")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ApiGradeSimulatorResult {
        var title: String? = null
        var icon: String? = null
        var subtitle: String? = null
        var shareMessage: String? = null
        var grade: ApiGradeSimulatorResult.ApiGradeSimulatorGrade? = null
        var title_set = false
        var icon_set = false
        var subtitle_set = false
        var shareMessage_set = false
        var grade_set = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    title_set = true
                }
                1 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    icon_set = true
                }
                2 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    subtitle_set = true
                }
                3 -> {
                    shareMessage = nullableStringAdapter.fromJson(reader)
                    shareMessage_set = true
                }
                4 -> {
                    // Reading the whole nested object here advances the reader past it, so the
                    // loop resumes at the next key of the result.
                    grade = nullableApiGradeSimulatorGradeAdapter.fromJson(reader)
                    grade_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Unlike the sections of a form, an explicit JSON null for "grade" is accepted and stored
        // as null.
        val result = ApiGradeSimulatorResult()
        if (title_set) {
            result.title = title
        }
        if (icon_set) {
            result.icon = icon
        }
        if (subtitle_set) {
            result.subtitle = subtitle
        }
        if (shareMessage_set) {
            result.shareMessage = shareMessage
        }
        if (grade_set) {
            result.grade = grade
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ApiGradeSimulatorResult?) {
        // Passing null throws; wrap with nullSafe() to allow writing a null result.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value_.subtitle)
        writer.name("shareMessage")
        nullableStringAdapter.toJson(writer, value_.shareMessage)
        writer.name("grade")
        // A null grade is handed to the nullable grade adapter, so the "grade" key is still named
        // before its value is written.
        nullableApiGradeSimulatorGradeAdapter.toJson(writer, value_.grade)
        writer.endObject()
    }
}
