/*
 * Converts ApiFormFieldOptionDisplayCondition to and from a JSON object with four keys. Nested
 * conditions go through a list adapter for this same class, so a condition tree is read and
 * written recursively. fromJson records which keys appeared and overwrites only those properties
 * on a fresh instance. Missing lists therefore stay empty, while an explicit null makes them null.
 * toJson always writes all four keys.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException

class ApiFormFieldOptionDisplayConditionJsonAdapter(moshi: Moshi) : JsonAdapter<ApiFormFieldOptionDisplayCondition>() {
    /**
     * This index order puts operator first, which differs from the class's declaration order; the
     * when branches in fromJson follow this list, not the class.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("operator", "conditions",
            "criteria", "values")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "operator")

    /**
     * Nested arrays are parsed by whatever adapter Moshi holds for this same class, so condition
     * trees of any depth are read recursively.
     */
    private val nullableListOfApiFormFieldOptionDisplayConditionAdapter: JsonAdapter<List<ApiFormFieldOptionDisplayCondition>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiFormFieldOptionDisplayCondition::class.java), emptySet(), "conditions")

    private val nullableListOfApiFormFieldValueAdapter: JsonAdapter<List<ApiFormFieldValue>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiFormFieldValue::class.java), emptySet(), "values")

    override fun toString(): String = "GeneratedJsonAdapter(ApiFormFieldOptionDisplayCondition)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ApiFormFieldOptionDisplayCondition {
        reader.beginObject()
        var operator: String? = null
        var operatorSet = 0
        var conditions: List<ApiFormFieldOptionDisplayCondition>? = null
        var conditionsSet = 0
        var criteria: String? = null
        var criteriaSet = 0
        var values: List<ApiFormFieldValue>? = null
        var valuesSet = 0
        // Example: {"operator":"x","conditions":null} sets operator to "x" and conditions to null,
        // while criteria stays null and values stays an empty list because their keys never
        // appeared.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    operator = nullableStringAdapter.fromJson(reader)
                    operatorSet = 1
                }
                1 -> {
                    conditions = nullableListOfApiFormFieldOptionDisplayConditionAdapter.fromJson(reader)
                    conditionsSet = 1
                }
                2 -> {
                    criteria = nullableStringAdapter.fromJson(reader)
                    criteriaSet = 1
                }
                3 -> {
                    values = nullableListOfApiFormFieldValueAdapter.fromJson(reader)
                    valuesSet = 1
                }
                -1 -> {
                    // Extra keys are skipped together with their whole value, including nested
                    // objects.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiFormFieldOptionDisplayCondition().apply {
            if (operatorSet != 0) {
                this.operator = operator
            }
            if (conditionsSet != 0) {
                this.conditions = conditions
            }
            if (criteriaSet != 0) {
                this.criteria = criteria
            }
            if (valuesSet != 0) {
                this.values = values
            }
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ApiFormFieldOptionDisplayCondition?) {
        // A null object is refused; callers needing nullable output must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are written even when null; the writer's serializeNulls setting decides
        // whether null pairs appear.
        writer.beginObject()
        writer.name("operator")
        nullableStringAdapter.toJson(writer, value_.operator)
        writer.name("conditions")
        nullableListOfApiFormFieldOptionDisplayConditionAdapter.toJson(writer, value_.conditions)
        writer.name("criteria")
        nullableStringAdapter.toJson(writer, value_.criteria)
        writer.name("values")
        nullableListOfApiFormFieldValueAdapter.toJson(writer, value_.values)
        writer.endObject()
    }
}
