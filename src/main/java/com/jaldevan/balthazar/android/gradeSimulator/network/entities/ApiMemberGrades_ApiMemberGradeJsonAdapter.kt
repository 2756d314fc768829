/*
 * Maps one per-discipline grade entry between JSON and ApiMemberGrades.ApiMemberGrade, covering
 * id, value, coeff, required and maxValue. id and value are nullable and tracked with presence
 * flags. coeff, required and maxValue are non-null properties, so a JSON null for any of them
 * throws. If one of those three keys is missing, it keeps the class default of 0F, false or 0.
 */
package com.jaldevan.balthazar.android.gradeSimulator.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiMemberGrades_ApiMemberGradeJsonAdapter(moshi: Moshi) :
        JsonAdapter<ApiMemberGrades.ApiMemberGrade>() {
    /**
     * selectName returns 0 for id, 1 for value, 2 for coeff, 3 for required, 4 for maxValue and -1
     * for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "value", "coeff",
            "required", "maxValue")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * The boxed Float adapter accepts null, so value may be null or absent; coeff below uses the
     * primitive Float adapter and is checked for null.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "value")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
            "coeff")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "required")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "maxValue")

    override fun toString(): String =
            "GeneratedJsonAdapter(ApiMemberGrades.ApiMemberGrade)"

    override fun fromJson(reader: JsonReader): ApiMemberGrades.ApiMemberGrade {
        reader.beginObject()
        var id: String? = null
        var idSet = 0
        var value: Float? = null
        var valueSet = 0
        // These three locals are nullable only to mark a key that was not seen. After the loop,
        // the elvis fallbacks turn a null local into the existing default.
        var coeff: Float? = null
        var required: Boolean? = null
        var maxValue: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // name = "id"
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = idSet or 0x1
                }
                1 -> {
                    // name = "value"
                    value = nullableFloatAdapter.fromJson(reader)
                    valueSet = valueSet or 0x1
                }
                // Each of coeff, required and maxValue throws through unexpectedNull on a JSON
                // null, naming the field, rather than storing a default.
                2 -> {
                    // name = "coeff"
                    coeff = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coeff",
                            "coeff", reader)
                }
                3 -> {
                    // name = "required"
                    required = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "required", "required", reader)
                }
                4 -> {
                    // name = "maxValue"
                    maxValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxValue",
                            "maxValue", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped with their values, so extra fields in an entry do
                    // not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiMemberGrades.ApiMemberGrade().apply {
            if (idSet != 0) {
                this.id = id
            }
            if (valueSet != 0) {
                this.value = value
            }
            // Example: {"id":"g","value":null,"coeff":2} gives id "g", value null, coeff 2.0,
            // required false and maxValue 0.
            this.coeff = coeff ?: this.coeff
            this.required = required ?: this.required
            this.maxValue = maxValue ?: this.maxValue
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiMemberGrades.ApiMemberGrade?) {
        // A null entry cannot be written without nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five keys are written in the order id, value, coeff, required, maxValue.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("value")
        nullableFloatAdapter.toJson(writer, value_.value)
        writer.name("coeff")
        floatAdapter.toJson(writer, value_.coeff)
        writer.name("required")
        booleanAdapter.toJson(writer, value_.required)
        writer.name("maxValue")
        intAdapter.toJson(writer, value_.maxValue)
        writer.endObject()
    }
}
