/*
 * Converts between JSON objects with the keys title, color and disciplines and
 * ApiGradeSimulatorSubSection. It uses the same read-then-apply pattern as the section adapter.
 * Values are collected while keys are scanned in any order, and they are applied to a fresh
 * instance only at the end, so a missing key keeps the constructor's value. Disciplines are
 * decoded through the adapter that Moshi resolves for ApiGradeSimulatorDiscipline.
 */
package com.jaldevan.balthazar.android.gradeSimulator.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiGradeSimulatorSubSectionJsonAdapter(moshi: Moshi) : JsonAdapter<ApiGradeSimulatorSubSection>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "color", "disciplines")

    /**
     * Shared by title and color; both accept JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "title")

    private val listOfApiGradeSimulatorDisciplineAdapter:
            JsonAdapter<List<ApiGradeSimulatorDiscipline>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiGradeSimulatorDiscipline::class.java),
            emptySet(), "disciplines")

    override fun toString(): String = "GeneratedJsonAdapter(ApiGradeSimulatorSubSection)"

    override fun fromJson(reader: JsonReader): ApiGradeSimulatorSubSection {
        reader.beginObject()
        var title: String? = null
        var titleSet = 0
        var color: String? = null
        // colorSet records that the key appeared. So {"color":null} sets color to null, whereas
        // omitting color leaves it untouched.
        var colorSet = 0
        var disciplines: List<ApiGradeSimulatorDiscipline>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // name = "title"
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = titleSet or 0x1
                }
                1 -> {
                    // name = "color"
                    color = nullableStringAdapter.fromJson(reader)
                    colorSet = colorSet or 0x1
                }
                // A null disciplines value throws, with the field named in the message. An empty
                // array [] is accepted and stored as an empty list.
                2 -> {
                    // name = "disciplines"
                    disciplines = listOfApiGradeSimulatorDisciplineAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("disciplines", "disciplines", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiGradeSimulatorSubSection().apply {
            if (titleSet != 0) {
                this.title = title
            }
            if (colorSet != 0) {
                this.color = color
            }
            // A missing disciplines key falls back to the current property value rather than null.
            this.disciplines = disciplines ?: this.disciplines
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiGradeSimulatorSubSection?) {
        // A null value_ is rejected here unless callers wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // title, color and disciplines are written in that order.
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("color")
        nullableStringAdapter.toJson(writer, value_.color)
        writer.name("disciplines")
        listOfApiGradeSimulatorDisciplineAdapter.toJson(writer, value_.disciplines)
        writer.endObject()
    }
}
