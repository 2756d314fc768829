/*
 * Reads and writes ApiGradeSimulatorForm as a JSON object with seven optional string keys and a
 * "sections" array. One nullable string adapter handles all seven labels, and a list adapter built
 * for List<ApiGradeSimulatorSection> handles the sections. fromJson collects values into locals
 * while scanning the keys, then copies them onto a fresh form. The string keys are copied only
 * when they appeared, and sections only when they were non-null. toJson always writes all eight
 * keys in declaration order.
 */
package com.jaldevan.balthazar.android.gradeSimulator.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiGradeSimulatorFormJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ApiGradeSimulatorForm>() {

    /**
     * Indices 0 to 7 in this list map to the when branches in fromJson, so the order of these
     * names and the branch numbers must stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "title",
            "coeffColumnLabel", "scoreColumnLabel", "validateButtonLabel", "footerLabel",
            "sections")

    /**
     * The "id" argument only labels the lookup; the same adapter instance decodes every string
     * field of the form.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "id")

    /**
     * Types.newParameterizedType gives Moshi the element type, so each array entry is decoded
     * through the adapter registered for ApiGradeSimulatorSection.
     */
    private val listOfApiGradeSimulatorSectionAdapter: JsonAdapter<List<ApiGradeSimulatorSection>>
            = moshi.adapter<List<ApiGradeSimulatorSection>>(Types.newParameterizedType(List::class.java,
            ApiGradeSimulatorSection::class.java), emptySet(), "sections")

    /**
     * 43 is the exact result length: 21 characters of prefix, 21 of the class name and one
     * parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ApiGradeSimulatorForm")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ApiGradeSimulatorForm {
        var id: String? = null
        var name: String? = null
        var title: String? = null
        var coeffColumnLabel: String? = null
        var scoreColumnLabel: String? = null
        var validateButtonLabel: String? = null
        var footerLabel: String? = null
        var sections: List<ApiGradeSimulatorSection>? = null
        // sections gets no flag, because an explicit null is rejected below and a missing key is
        // handled by leaving sections null.
        var id_set = false
        var name_set = false
        var title_set = false
        var coeffColumnLabel_set = false
        var scoreColumnLabel_set = false
        var validateButtonLabel_set = false
        var footerLabel_set = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    name_set = true
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    title_set = true
                }
                3 -> {
                    coeffColumnLabel = nullableStringAdapter.fromJson(reader)
                    coeffColumnLabel_set = true
                }
                4 -> {
                    scoreColumnLabel = nullableStringAdapter.fromJson(reader)
                    scoreColumnLabel_set = true
                }
                5 -> {
                    validateButtonLabel = nullableStringAdapter.fromJson(reader)
                    validateButtonLabel_set = true
                }
                6 -> {
                    footerLabel = nullableStringAdapter.fromJson(reader)
                    footerLabel_set = true
                }
                7 -> {
                    sections = listOfApiGradeSimulatorSectionAdapter.fromJson(reader)
                    if (sections == null) {
                        // A JSON null for "sections" fails the whole parse with a
                        // JsonDataException naming the property, the key and the reader's path,
                        // because the form's property is non-nullable.
                        throw Util.unexpectedNull("sections", "sections", reader)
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
        // The form is built only after endObject, so a malformed object throws before any result
        // exists.
        val result = ApiGradeSimulatorForm()
        // Example: {"id":null} sets id_set and stores null, while {} leaves id at its initial
        // null; the result is the same here, but the distinction matters if the default ever
        // changes.
        if (id_set) {
            result.id = id
        }
        if (name_set) {
            result.name = name
        }
        if (title_set) {
            result.title = title
        }
        if (coeffColumnLabel_set) {
            result.coeffColumnLabel = coeffColumnLabel
        }
        if (scoreColumnLabel_set) {
            result.scoreColumnLabel = scoreColumnLabel
        }
        if (validateButtonLabel_set) {
            result.validateButtonLabel = validateButtonLabel
        }
        if (footerLabel_set) {
            result.footerLabel = footerLabel
        }
        // If "sections" never appeared the local is still null, and the Elvis keeps the form's
        // initial empty list.
        result.sections = sections ?: result.sections
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ApiGradeSimulatorForm?) {
        // A null form is a caller error here; a nullSafe() wrapper is needed to write one.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("coeffColumnLabel")
        nullableStringAdapter.toJson(writer, value_.coeffColumnLabel)
        writer.name("scoreColumnLabel")
        nullableStringAdapter.toJson(writer, value_.scoreColumnLabel)
        writer.name("validateButtonLabel")
        nullableStringAdapter.toJson(writer, value_.validateButtonLabel)
        writer.name("footerLabel")
        nullableStringAdapter.toJson(writer, value_.footerLabel)
        writer.name("sections")
        // The non-null list is always written, so an empty section list appears as an empty JSON
        // array.
        listOfApiGradeSimulatorSectionAdapter.toJson(writer, value_.sections)
        writer.endObject()
    }
}
