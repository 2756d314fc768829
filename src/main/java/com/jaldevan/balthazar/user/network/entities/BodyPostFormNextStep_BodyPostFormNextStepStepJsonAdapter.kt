/*
 * Converts the nested step of a BodyPostFormNextStep to and from JSON using three adapters
 * resolved once in the constructor. These are a nullable String adapter for "id", a boxed Int
 * adapter for "index" and a map adapter for "memberValues". Decoding notes which keys were present
 * and assigns only those to a freshly built step, skipping any other key along with its value.
 * Encoding writes the three keys in the table's order.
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
public class BodyPostFormNextStep_BodyPostFormNextStepStepJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BodyPostFormNextStep.BodyPostFormNextStepStep>() {
    /**
     * 67 is 21 for the prefix, plus 45 for "BodyPostFormNextStep.BodyPostFormNextStepStep", plus 1
     * for ')'.
     */
    public override fun toString(): String = buildString(67) {
            append("GeneratedJsonAdapter(").append("BodyPostFormNextStep.BodyPostFormNextStepStep").append(')')
        }

    private val options: JsonReader.Options = JsonReader.Options.of("id", "index", "memberValues")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * The boxed Integer type lets "index" be null; Moshi's Int adapter rejects a fractional number
     * such as 1.5 with a JsonDataException rather than rounding it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "index")

    /**
     * Values are typed Any, so Moshi decodes them generically: JSON numbers arrive as Double (3
     * becomes 3.0), objects as maps and arrays as lists.
     */
    private val nullableMapOfStringNullableAnyAdapter:
            JsonAdapter<Map<String, Any?>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "memberValues")

    public override fun fromJson(reader: JsonReader): BodyPostFormNextStep.BodyPostFormNextStepStep {
        var id: String? = null
        var index: Int? = null
        var memberValues: Map<String, Any?>? = null
        var id_Set: Boolean = false
        var index_Set: Boolean = false
        var memberValues_Set: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // id
                    id = nullableStringAdapter.fromJson(reader)
                    id_Set = true
                    }
                1 -> {
                    // index
                    index = nullableIntAdapter.fromJson(reader)
                    index_Set = true
                    }
                2 -> {
                    // memberValues
                    memberValues = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                    memberValues_Set = true
                    }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                    }
                }
            }
        reader.endObject()
        // The step is created empty and filled afterwards, so a key absent from the input leaves
        // that property null.
        var result = BodyPostFormNextStep.BodyPostFormNextStepStep()
        if (id_Set) {
            result.id = id
        }
        if (index_Set) {
            result.index = index
        }
        if (memberValues_Set) {
            result.memberValues = memberValues
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, value_: BodyPostFormNextStep.BodyPostFormNextStepStep?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("index")
        nullableIntAdapter.toJson(writer, value_.index)
        writer.name("memberValues")
        // Writing goes back through the same map adapter, which picks an adapter for each value
        // from its runtime class.
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.memberValues)
        writer.endObject()
        }
}
