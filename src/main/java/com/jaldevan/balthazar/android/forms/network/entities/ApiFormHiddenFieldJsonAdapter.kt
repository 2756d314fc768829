/*
 * Converts between JSON objects and ApiFormHiddenField instances for Moshi, using per-type
 * adapters fetched once from the Moshi instance and reused on every call. fromJson reads the keys
 * in any order into local variables, then builds the object with its no-arg constructor and copies
 * over only the keys that were present, so missing keys keep the class defaults. toJson writes all
 * six properties back in a fixed order under the same key names.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiFormHiddenFieldJsonAdapter(moshi: Moshi) : JsonAdapter<ApiFormHiddenField>() {

    /**
     * Position in this list is the index selectName returns, and it must match the when branches
     * in fromJson; reordering one without the other would route values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "name",
            "label",
            "type",
            "values",
            "template",
            "displayIf")

    /**
     * One instance serves name, label, type and template, and it yields null for a JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    private val listOfApiFormFieldValueAdapter: JsonAdapter<List<ApiFormFieldValue>> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiFormFieldValue::class.java),
            emptySet(), "values")

    private val nullableApiFormFieldOptionDisplayConditionAdapter: JsonAdapter<ApiFormFieldOptionDisplayCondition?> = moshi.adapter(ApiFormFieldOptionDisplayCondition::class.java,
            emptySet(), "displayIf")

    /**
     * Capacity 40 is the exact length of the result: 21 characters of prefix, 18 for the class
     * name and the closing parenthesis.
     */
    override fun toString(): String = StringBuilder(40)
            .append("GeneratedJsonAdapter(").append("ApiFormHiddenField").append(')').toString()

    override fun fromJson(reader: JsonReader): ApiFormHiddenField = with(reader) {
        beginObject()
        var name: String? = null
        var label: String? = null
        var type: String? = null
        var values: List<ApiFormFieldValue>? = null
        var template: String? = null
        var displayIf: ApiFormFieldOptionDisplayCondition? = null
        // Each flag records that the key appeared, even with a JSON null, so an explicit null
        // overwrites the default while a missing key leaves it alone; values needs no flag because
        // a null can never be stored in it.
        var nameSet = false
        var labelSet = false
        var typeSet = false
        var templateSet = false
        var displayIfSet = false
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(this)
                    nameSet = true
                }
                1 -> {
                    label = nullableStringAdapter.fromJson(this)
                    labelSet = true
                }
                2 -> {
                    type = nullableStringAdapter.fromJson(this)
                    typeSet = true
                }
                3 -> {
                    // A JSON null for values raises a JsonDataException naming the path instead of
                    // clearing the list.
                    values = listOfApiFormFieldValueAdapter.fromJson(this) ?: throw Util.unexpectedNull("values", "values", this)
                }
                4 -> {
                    template = nullableStringAdapter.fromJson(this)
                    templateSet = true
                }
                5 -> {
                    displayIf = nullableApiFormFieldOptionDisplayConditionAdapter.fromJson(this)
                    displayIfSet = true
                }
                -1 -> {
                    // Unknown keys are skipped together with their whole value, so extra fields do
                    // not break parsing.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        ApiFormHiddenField().apply {
            if (nameSet) {
                this.name = name
            }
            if (labelSet) {
                this.label = label
            }
            if (typeSet) {
                this.type = type
            }
            // A null local here can only mean the key was absent, so the list set by the
            // constructor is kept.
            this.values = values ?: this.values
            if (templateSet) {
                this.template = template
            }
            if (displayIfSet) {
                this.displayIf = displayIf
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiFormHiddenField?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        with(writer) {
            beginObject()
            name("name")
            nullableStringAdapter.toJson(writer, value_.name)
            name("label")
            nullableStringAdapter.toJson(writer, value_.label)
            name("type")
            nullableStringAdapter.toJson(writer, value_.type)
            name("values")
            listOfApiFormFieldValueAdapter.toJson(writer, value_.values)
            name("template")
            nullableStringAdapter.toJson(writer, value_.template)
            name("displayIf")
            nullableApiFormFieldOptionDisplayConditionAdapter.toJson(writer, value_.displayIf)
            endObject()
        }
    }
}
