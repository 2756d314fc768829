/*
 * Converts ApiGradeSimulatorDiscipline to and from JSON with Moshi. Reading walks the object once,
 * matches each key against a fixed name table and holds every field in a local. It then builds a
 * fresh instance and copies in only the fields that appeared, so absent keys keep the class
 * defaults. Writing emits all ten fields in one fixed order, and the per-type delegate adapters
 * are resolved from the given Moshi once, at construction.
 */
package com.jaldevan.balthazar.android.gradeSimulator.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * GENERATED METHOD
 */
class ApiGradeSimulatorDisciplineJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiGradeSimulatorDiscipline>() {
    /**
     * selectName returns the index of a name in this table, and the when branches in fromJson
     * depend on that order. Inserting or reordering a name shifts every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "label", "coeff", "required", "maxValue", "displayMaxValue", "memberValue", "optionsLabel",
            "options", "value")

    /**
     * A single nullable string adapter serves id, label and optionsLabel.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Because the type is primitive Float, a JSON null for coeff ends in an exception rather than
     * a stored value.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
            emptySet(), "coeff")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "required")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "maxValue")

    /**
     * The boxed Float type lets memberValue and value hold a JSON null.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "memberValue")

    private val listOfApiGradeSimulatorDisciplineOptionAdapter:
            JsonAdapter<List<ApiGradeSimulatorDiscipline.ApiGradeSimulatorDisciplineOption>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ApiGradeSimulatorDiscipline.ApiGradeSimulatorDisciplineOption::class.java), emptySet(),
            "options")

    override fun toString(): String = "GeneratedJsonAdapter(ApiGradeSimulatorDiscipline)"

    override fun fromJson(reader: JsonReader): ApiGradeSimulatorDiscipline {
        var id: String? = null
        var _set_id: Boolean = false

        var label: String? = null
        var _set_label: Boolean = false

        // Fields backed by primitives use a null local to mean the key was absent, since their
        // JSON value can never be null. Nullable fields need a separate _set flag to tell an
        // explicit null from a missing key.
        var coeff: Float? = null
        var required: Boolean? = null
        var maxValue: Int? = null
        var displayMaxValue: Boolean? = null
        var memberValue: Float? = null
        var _set_memberValue: Boolean = false

        var optionsLabel: String? = null
        var _set_optionsLabel: Boolean = false

        var options_: List<ApiGradeSimulatorDiscipline.ApiGradeSimulatorDisciplineOption>? = null
        var value_: Float? = null
        var _set_value: Boolean = false

        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice is read twice, and the later value wins.
            when (reader.selectName(this.options)) {
                0 -> {
                    id = this.nullableStringAdapter.fromJson(reader)
                    _set_id = true
                }
                1 -> {
                    label = this.nullableStringAdapter.fromJson(reader)
                    _set_label = true
                }
                // An explicit null for a primitive field throws the exception built by
                // Util.unexpectedNull, which is given the property name, the JSON name and the
                // reader.
                2 -> coeff = this.floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coeff",
                        "coeff", reader)
                3 -> required = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("required", "required", reader)
                4 -> maxValue = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxValue",
                        "maxValue", reader)
                5 -> displayMaxValue = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayMaxValue", "displayMaxValue", reader)
                6 -> {
                    memberValue = this.nullableFloatAdapter.fromJson(reader)
                    _set_memberValue = true
                }
                7 -> {
                    optionsLabel = this.nullableStringAdapter.fromJson(reader)
                    _set_optionsLabel = true
                }
                // The list itself may not be null, while an absent options key keeps the empty
                // default.
                8 -> options_ =
                        this.listOfApiGradeSimulatorDisciplineOptionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("options_", "options", reader)
                9 -> {
                    value_ = this.nullableFloatAdapter.fromJson(reader)
                    _set_value = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The no-argument constructor supplies the defaults that the assignments below fall back
        // on, and value is null here because memberValue was null during construction.
        val result = ApiGradeSimulatorDiscipline()

        // Assign the values read from the JSON, keeping the instance defaults for absent fields

        if (_set_id) {
            result.id = id
        }

        if (_set_label) {
            result.label = label
        }

        // JSON without coeff leaves the local null, so coeff keeps 0f, while JSON with coeff 2
        // sets it to 2.0.
        result.coeff = coeff ?: result.coeff

        result.required = required ?: result.required

        result.maxValue = maxValue ?: result.maxValue

        result.displayMaxValue = displayMaxValue ?: result.displayMaxValue

        // memberValue is nullable: only assigned when present in the JSON, so an explicit null overrides the default
        if (_set_memberValue) {
            result.memberValue = memberValue
        }

        if (_set_optionsLabel) {
            result.optionsLabel = optionsLabel
        }

        result.options = options_ ?: result.options

        // value is copied only from its own key. For JSON {"memberValue": 12} the result has
        // memberValue 12.0 and value null, so hasValidValue returns false.
        if (_set_value) {
            result.value = value_
        }

        return result
    }

    override fun toJson(writer: JsonWriter, value_: ApiGradeSimulatorDiscipline?) {
        // A null root object is refused with a NullPointerException, so callers that need nullable
        // output must wrap this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each nullable field goes through its adapter even when it is null, and whether a null
        // entry appears in the output depends on the writer's null setting.
        writer.beginObject()
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value_.id)

        writer.name("label")
        this.nullableStringAdapter.toJson(writer, value_.label)

        writer.name("coeff")
        this.floatAdapter.toJson(writer, value_.coeff)

        writer.name("required")
        this.booleanAdapter.toJson(writer, value_.required)

        writer.name("maxValue")
        this.intAdapter.toJson(writer, value_.maxValue)

        writer.name("displayMaxValue")
        this.booleanAdapter.toJson(writer, value_.displayMaxValue)

        writer.name("memberValue")
        this.nullableFloatAdapter.toJson(writer, value_.memberValue)

        writer.name("optionsLabel")
        this.nullableStringAdapter.toJson(writer, value_.optionsLabel)

        writer.name("options")
        this.listOfApiGradeSimulatorDisciplineOptionAdapter.toJson(writer, value_.options)

        writer.name("value")
        this.nullableFloatAdapter.toJson(writer, value_.value)

        writer.endObject()
    }
}
