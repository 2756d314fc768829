/*
 * Converts ApiFormNextStep.ApiFormRecapEntry to and from JSON, where the JSON key isUserField maps
 * to the userField property. Reading collects values into locals and copies them onto a new
 * ApiFormRecapEntry once the object closes. The nullable values are assigned only when their key
 * appeared, so absent keys keep the constructor's defaults. The value entry may hold any JSON
 * type.
 */
package com.jaldevan.balthazar.user.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiFormNextStep_ApiFormRecapEntryJsonAdapter(moshi: Moshi) :
        JsonAdapter<ApiFormNextStep.ApiFormRecapEntry>() {

    private val options: JsonReader.Options = JsonReader.Options.of("name", "label", "value", "stepId", "isUserField")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java, emptySet(),
            "name"
    )

    /**
     * With Any as the type, Moshi yields maps, lists, strings, doubles, booleans or null, so a
     * JSON number arrives as a Double: 3 becomes 3.0.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(
            Any::class.java, emptySet(),
            "value"
    )
    /**
     * The name passed is the property name, userField, and is used only in error messages. The
     * JSON key is still isUserField.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
                    "userField")

    override fun fromJson(reader: JsonReader): ApiFormNextStep.ApiFormRecapEntry {

        var name: String? = null
        var label: String? = null
        var value: Any? = null
        var stepId: String? = null
        var userField: Boolean? = null

        // Each flag is set even when the JSON value is null, so an explicit null clears the
        // property while an absent key leaves its default.
        var isNameSpecified = false
        var isLabelSpecified = false
        var isValueSpecified = false
        var isStepIdSpecified = false


        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    isNameSpecified = true
                }
                1 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    isLabelSpecified = true
                }
                2 -> {
                    value = nullableAnyAdapter.fromJson(reader)
                    isValueSpecified = true
                }
                3 -> {
                    stepId = nullableStringAdapter.fromJson(reader)
                    isStepIdSpecified = true
                }
                // A null isUserField value raises an exception that reports both the property name
                // and the JSON name.
                4 -> {
                    userField = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("userField", "isUserField", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the whole value keeps the reader aligned on the next key.
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        val apiFormRecapEntry = ApiFormNextStep.ApiFormRecapEntry()

        if (isNameSpecified) {
            apiFormRecapEntry.name = name
        }
        if (isValueSpecified) {
            apiFormRecapEntry.value = value
        }
        if (isStepIdSpecified) {
            apiFormRecapEntry.stepId = stepId
        }
        if (isLabelSpecified) {
            apiFormRecapEntry.label = label
        }
        // userField is assigned only when its key was present and non-null; otherwise the entry's
        // own default stays.
        apiFormRecapEntry.userField = userField ?: apiFormRecapEntry.userField
        return apiFormRecapEntry

    }

    override fun toJson(writer: JsonWriter, value_: ApiFormNextStep.ApiFormRecapEntry?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("label")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.name("value")
        nullableAnyAdapter.toJson(writer, value_.value)
        writer.name("stepId")
        nullableStringAdapter.toJson(writer, value_.stepId)
        writer.name("isUserField")
        booleanAdapter.toJson(writer, value_.userField)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ApiFormNextStep.ApiFormRecapEntry)"
}
