/*
 * Turns a JSON object with the keys title, displayTotal and subSections into an
 * ApiGradeSimulatorSection, and writes one back out. fromJson gathers each recognised key into a
 * local variable while scanning. It then copies those values onto a newly constructed section, so
 * any key missing from the input keeps the value set by the no-arg constructor. The subSections
 * list is decoded one element at a time by the adapter that the given Moshi instance resolves for
 * ApiGradeSimulatorSubSection.
 */
package com.jaldevan.balthazar.android.gradeSimulator.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiGradeSimulatorSectionJsonAdapter(moshi: Moshi) : JsonAdapter<ApiGradeSimulatorSection>() {
    /**
     * The key order here fixes what selectName returns: 0 for title, 1 for displayTotal, 2 for
     * subSections and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "displayTotal",
            "subSections")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "title")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "displayTotal")

    private val listOfApiGradeSimulatorSubSectionAdapter:
            JsonAdapter<List<ApiGradeSimulatorSubSection>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiGradeSimulatorSubSection::class.java),
            emptySet(), "subSections")

    override fun toString(): String = "GeneratedJsonAdapter(ApiGradeSimulatorSection)"

    override fun fromJson(reader: JsonReader): ApiGradeSimulatorSection {
        reader.beginObject()
        var title: String? = null
        // A separate flag is needed because title may validly be null, so null alone cannot tell a
        // missing key from an explicit null.
        var titleSet = 0
        var displayTotal: Boolean? = null
        var subSections: List<ApiGradeSimulatorSubSection>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // name = "title"
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = titleSet or 0x1
                }
                // displayTotal and subSections have no presence flag. A JSON null for either one
                // throws, and a missing key is later filled from the instance's current value.
                1 -> {
                    // name = "displayTotal"
                    displayTotal = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayTotal",
                            "displayTotal", reader)
                }
                2 -> {
                    // name = "subSections"
                    subSections = listOfApiGradeSimulatorSubSectionAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("subSections", "subSections", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value moves the reader to the next key, so
                    // unknown fields are ignored instead of failing the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiGradeSimulatorSection().apply {
            // Example: {"title":null} sets title to null, while {} keeps the default.
            if (titleSet != 0) {
                this.title = title
            }
            this.displayTotal = displayTotal ?: this.displayTotal
            this.subSections = subSections ?: this.subSections
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiGradeSimulatorSection?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the fixed order title, displayTotal, subSections.
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("displayTotal")
        booleanAdapter.toJson(writer, value_.displayTotal)
        writer.name("subSections")
        listOfApiGradeSimulatorSubSectionAdapter.toJson(writer, value_.subSections)
        writer.endObject()
    }
}
