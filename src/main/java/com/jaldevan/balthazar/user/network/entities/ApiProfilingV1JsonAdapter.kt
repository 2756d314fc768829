/*
 * Converts ApiProfilingV1 to and from JSON with Moshi, reading the JSON key "profiling_Schema"
 * into the steps property and "id" into id. Reading walks the object once and keeps each known
 * value in a local, with a flag that it was seen. It then builds the object through its
 * no-argument constructor and assigns only the flagged values. Writing emits both keys in a fixed
 * order, and each list element goes to whichever adapter Moshi resolves for ApiProfilingV1Step.
 */
package com.jaldevan.balthazar.user.network.entities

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
public class ApiProfilingV1JsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiProfilingV1>() {
    /**
     * The capacity 36 is the exact length of the result: 21 characters for the prefix, 14 for the
     * type name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("ApiProfilingV1").append(')')
        }

    /**
     * selectName returns a key's position in this table, so the order must match the when branches
     * below: "id" is 0 and "profiling_Schema" is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "profiling_Schema")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val nullableListOfApiProfilingV1StepAdapter: JsonAdapter<List<ApiProfilingV1.ApiProfilingV1Step>?>
            = moshi.adapter(Types.newParameterizedType(List::class.java,
            ApiProfilingV1.ApiProfilingV1Step::class.java), emptySet(), "steps")

    public override fun fromJson(reader: JsonReader): ApiProfilingV1 {
        var id_: String? = null
        var steps_: List<ApiProfilingV1.ApiProfilingV1Step>? = null
        var id_Set = false
        var steps_Set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // id_
                    id_ = nullableStringAdapter.fromJson(reader)
                    id_Set = true
                }
                1 -> {
                    // steps_
                    steps_ = nullableListOfApiProfilingV1StepAdapter.fromJson(reader)
                    steps_Set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var result = ApiProfilingV1(
            )
        // A missing key leaves the property as the constructor set it, while a key sent as JSON
        // null overwrites it with null.
        if (id_Set) {
            result.id = id_
        }
        if (steps_Set) {
            result.steps = steps_
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, value_: ApiProfilingV1?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("profiling_Schema")
        nullableListOfApiProfilingV1StepAdapter.toJson(writer, value_.steps)
        writer.endObject()
    }
}
