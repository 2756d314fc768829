/*
 * Converts one ApiProfilingV1Step to and from JSON, mapping the keys "title" and "fields" onto the
 * properties of the same name. fromJson accepts the keys in any order and keeps each known value
 * with a flag that it was seen. Only after the closing brace does it build the step and copy the
 * flagged values in. toJson names both keys in the order title, fields. Each form field is handled
 * by the ApiFormField adapter that Moshi resolves when this adapter is constructed.
 */
package com.jaldevan.balthazar.user.network.entities

import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Generated code
 */
@Suppress(
    "ArrayInDataClass",
    "EnumEntryName",
    "RedundantVisibilityModifier",
    "UNCHECKED_CAST",
)
public class ApiProfilingV1_ApiProfilingV1StepJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiProfilingV1.ApiProfilingV1Step>() {
    /**
     * 55 is 21 for the prefix, plus 33 for "ApiProfilingV1.ApiProfilingV1Step", plus 1 for ')', so
     * the builder never has to grow.
     */
    public override fun toString(): String = buildString(55) {
            append("GeneratedJsonAdapter(").append("ApiProfilingV1.ApiProfilingV1Step").append(')')
        }

    private val options: JsonReader.Options = JsonReader.Options.of("title", "fields")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "title")

    /**
     * Types.newParameterizedType keeps the element type List<ApiFormField>, so Moshi builds a
     * collection adapter that decodes every element as ApiFormField.
     */
    private val nullableListOfApiFormFieldAdapter:
            JsonAdapter<List<ApiFormField>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ApiFormField::class.java), emptySet(), "fields")

    public override fun fromJson(reader: JsonReader): ApiProfilingV1.ApiProfilingV1Step {
        var title: String? = null
        var fields: List<ApiFormField>? = null
        var title_Set = false
        var fields_Set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // title
                    title = nullableStringAdapter.fromJson(reader)
                    title_Set = true
                }
                1 -> {
                    // fields
                    fields = nullableListOfApiFormFieldAdapter.fromJson(reader)
                    fields_Set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The step is built empty and filled afterwards, so a key present with JSON null still
        // overwrites the property, while an absent key leaves the constructor's value.
        var result = ApiProfilingV1.ApiProfilingV1Step(
            )
        if (title_Set) {
            result.title = title
        }
        if (fields_Set) {
            result.fields = fields
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, value_: ApiProfilingV1.ApiProfilingV1Step?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("fields")
        nullableListOfApiFormFieldAdapter.toJson(writer, value_.fields)
        writer.endObject()
    }
}
