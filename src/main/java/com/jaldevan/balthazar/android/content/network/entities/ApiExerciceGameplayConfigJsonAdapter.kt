/*
 * Reads and writes ApiExerciceGameplayConfig as a JSON object with five keys: duration, mixed,
 * timed, goalItemCount and goalItemCountPerDisciplineField. fromJson collects each recognised key
 * into a local value plus a presence flag. It then creates a default ApiExerciceGameplayConfig and
 * assigns only the properties whose keys appeared, so missing keys keep the class defaults while
 * explicit JSON nulls become null. The per-discipline counts go to a list adapter whose elements
 * use the ApiExerciceGameplayConfigItemCountPerDisciplineField adapter. toJson emits all five keys
 * in the same fixed order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiExerciceGameplayConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ApiExerciceGameplayConfig>() {
    /**
     * The position in this list is what selectName returns, from 0 to 4. The JSON key mixed
     * corresponds to the mixItems property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("duration", "mixed", "timed", "goalItemCount", "goalItemCountPerDisciplineField")
    /**
     * javaObjectType requests the boxed Long, Boolean and Integer adapters rather than primitive
     * ones, so a JSON null can be read into these nullable locals.
     */
    private val nullableLongAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaObjectType, emptySet<Annotation>(), "duration")
    /**
     * One Boolean adapter serves both the mixed and the timed keys.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaObjectType, emptySet<Annotation>(), "mixItems")
    private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaObjectType, emptySet<Annotation>(), "goalItemCount")
    /**
     * Built from a parameterized List type, so Moshi parses each element with the adapter for
     * ApiExerciceGameplayConfigItemCountPerDisciplineField.
     */
    private val nullableListOfNullableApiExerciceGameplayConfigItemCountPerDisciplineFieldAdapter: JsonAdapter<List<ApiExerciceGameplayConfigItemCountPerDisciplineField>> = moshi.adapter<List<ApiExerciceGameplayConfigItemCountPerDisciplineField>>(Types.newParameterizedType(List::class.java, ApiExerciceGameplayConfigItemCountPerDisciplineField::class.java), emptySet<Annotation>(), "goalItemCountPerDisciplineField")

    public override fun toString(): String {
        return "GeneratedJsonAdapter(ApiExerciceGameplayConfig)"
    }

    public override fun fromJson(reader: JsonReader): ApiExerciceGameplayConfig {
        // Each value has a matching Set flag. A key present with JSON null sets the flag, and null
        // is assigned later; an absent key never touches the default.
        var duration: Long? = null
        var durationSet: Boolean = false
        var mixItems: Boolean? = null
        var mixItemsSet: Boolean = false
        var timed: Boolean? = null
        var timedSet: Boolean = false
        var goalItemCount: Int? = null
        var goalItemCountSet: Boolean = false
        var goalItemCountPerDisciplineField: List<ApiExerciceGameplayConfigItemCountPerDisciplineField>? = null
        var goalItemCountPerDisciplineFieldSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys are skipped whole, keeping the reader aligned on the next
                    // name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    duration = nullableLongAdapter.fromJson(reader)
                    durationSet = true
                }
                1 -> {
                    mixItems = nullableBooleanAdapter.fromJson(reader)
                    mixItemsSet = true
                }
                2 -> {
                    timed = nullableBooleanAdapter.fromJson(reader)
                    timedSet = true
                }
                3 -> {
                    goalItemCount = nullableIntAdapter.fromJson(reader)
                    goalItemCountSet = true
                }
                4 -> {
                    goalItemCountPerDisciplineField = nullableListOfNullableApiExerciceGameplayConfigItemCountPerDisciplineFieldAdapter.fromJson(reader)
                    goalItemCountPerDisciplineFieldSet = true
                }
            }
        }
        reader.endObject()
        // Assignment waits until the whole object has been read. For example, {"timed": true}
        // yields timed = true, and every other property stays at its class default.
        val result: ApiExerciceGameplayConfig = ApiExerciceGameplayConfig()
        if (durationSet) {
            result.duration = duration
        }
        if (mixItemsSet) {
            result.mixItems = mixItems
        }
        if (timedSet) {
            result.timed = timed
        }
        if (goalItemCountSet) {
            result.goalItemCount = goalItemCount
        }
        if (goalItemCountPerDisciplineFieldSet) {
            result.goalItemCountPerDisciplineField = goalItemCountPerDisciplineField
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, value_: ApiExerciceGameplayConfig?): Unit {
        // A null config throws NullPointerException; wrap this adapter with nullSafe() to write
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("duration")
        nullableLongAdapter.toJson(writer, value_.duration)
        // The mixItems property is written under the key mixed, matching how fromJson reads it
        // back.
        writer.name("mixed")
        nullableBooleanAdapter.toJson(writer, value_.mixItems)
        writer.name("timed")
        nullableBooleanAdapter.toJson(writer, value_.timed)
        writer.name("goalItemCount")
        nullableIntAdapter.toJson(writer, value_.goalItemCount)
        writer.name("goalItemCountPerDisciplineField")
        nullableListOfNullableApiExerciceGameplayConfigItemCountPerDisciplineFieldAdapter.toJson(writer, value_.goalItemCountPerDisciplineField)
        writer.endObject()
    }
}
