/*
 * Reads and writes ApiExercicesResponse as a JSON object with three list-valued keys. Each list
 * adapter is requested from Moshi through Types.newParameterizedType, so elements are handled by
 * whatever adapter Moshi supplies for ApiExercice, ApiExerciceItem or ApiMedia. fromJson tracks
 * which keys were present and skips unknown ones before building the response. toJson writes the
 * three lists in options order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiExercicesResponseJsonAdapter (moshi: Moshi) : JsonAdapter<ApiExercicesResponse>()
        {

    /**
     * This order (exercises, then exerciseItems, then medias) differs from the property order in
     * ApiExercicesResponse. The indices in fromJson and the write order in toJson both follow this
     * table, not the class.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("exercises", "exerciseItems",
            "medias")

    private val nullableListOfNullableApiExerciceAdapter: JsonAdapter<List<ApiExercice?>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiExercice::class.java), emptySet(), "exercises")

    private val nullableListOfNullableApiExerciceItemAdapter: JsonAdapter<List<ApiExerciceItem?>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiExerciceItem::class.java), emptySet(), "exerciseItems")

    private val nullableListOfNullableApiMediaAdapter: JsonAdapter<List<ApiMedia?>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiMedia::class.java), emptySet(), "medias")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiExercicesResponse)"
    }

    /**
     * An absent key leaves its list null, while a present key holding [] sets an empty list, so
     * callers meet both null and empty. Elements are parsed as they arrive, so one malformed
     * exercise makes the whole response fail.
     */
    override fun fromJson(reader: JsonReader): ApiExercicesResponse {
        var exercises: List<ApiExercice?>? = null
        var exerciseItems: List<ApiExerciceItem?>? = null
        var medias: List<ApiMedia?>? = null
        var present_exercises = false
        var present_exerciseItems = false
        var present_medias = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    exercises = nullableListOfNullableApiExerciceAdapter.fromJson(reader)
                    present_exercises = true
                }
                1 -> {
                    exerciseItems = nullableListOfNullableApiExerciceItemAdapter.fromJson(reader)
                    present_exerciseItems = true
                }
                2 -> {
                    medias = nullableListOfNullableApiMediaAdapter.fromJson(reader)
                    present_medias = true
                }
                -1 -> {
                    // An unmatched name is not consumed by selectName, so it is skipped here
                    // together with its entire value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiExercicesResponse()
        if (present_exercises) result.exercises = exercises
        if (present_exerciseItems) result.exerciseItems = exerciseItems
        if (present_medias) result.medias = medias
        return result
    }

    /**
     * Throws on a null response. A null list is passed to the writer as JSON null and is omitted
     * with its name unless serializeNulls is set.
     */
    override fun toJson(writer: JsonWriter, value_: ApiExercicesResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("exercises")
        nullableListOfNullableApiExerciceAdapter.toJson(writer, value_.exercises)
        writer.name("exerciseItems")
        nullableListOfNullableApiExerciceItemAdapter.toJson(writer, value_.exerciseItems)
        writer.name("medias")
        nullableListOfNullableApiMediaAdapter.toJson(writer, value_.medias)
        writer.endObject()
    }
}
