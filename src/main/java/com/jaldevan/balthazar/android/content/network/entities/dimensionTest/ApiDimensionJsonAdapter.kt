/*
 * Converts ApiDimension to and from JSON for the keys name, min, max and id. name and id are
 * nullable strings tracked by presence flags. min and max are plain ints: their nullable locals
 * double as presence markers, and a null from the int adapter aborts parsing with an error naming
 * the key. Unknown keys are skipped. Writing always emits all four keys in options order.
 */
package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiDimensionJsonAdapter(moshi: Moshi) : JsonAdapter<ApiDimension>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "min", "max", "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * javaPrimitiveType is non-null for Int, so the !! cannot fail. This adapter serves both min
     * and max.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "min")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiDimension)"
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): ApiDimension {
        reader.beginObject()

        var name: String? = null
        // No Set flags exist for min and max. A null local means the key has not been seen, and a
        // non-null one holds the parsed number.
        var min: Int? = null
        var max: Int? = null
        var id: String? = null
        var nameSet = 0
        var idSet = 0

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = 1
                }
                1 -> {
                    min = intAdapter.fromJson(reader)
                    if (min == null) {
                        // Builds a JsonDataException from the property name, the JSON key and the
                        // reader's current path, then throws it.
                        throw Util.unexpectedNull("min", "min", reader)
                    }
                }
                2 -> {
                    max = intAdapter.fromJson(reader)
                    if (max == null) {
                        throw Util.unexpectedNull("max", "max", reader)
                    }
                }
                3 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = 1
                }
                else -> {
                }
            }
        }

        reader.endObject()

        val result = ApiDimension()
        if (nameSet != 0) {
            result.name = name
        }
        // Worked example: {"min":3} gives result.min = 3. max was never read, so result.max keeps
        // ApiDimension's default of 0.
        result.min = min ?: result.min
        result.max = max ?: result.max
        if (idSet != 0) {
            result.id = id
        }

        return result
    }

    /**
     * Throws on a null value_ instead of writing JSON null. Wrap the adapter with nullSafe() when
     * nulls must be written.
     */
    override fun toJson(writer: JsonWriter, value_: ApiDimension?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)

        writer.name("min")
        // min and max are non-nullable Ints, so these two keys are always written as numbers.
        intAdapter.toJson(writer, value_.min)

        writer.name("max")
        intAdapter.toJson(writer, value_.max)

        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)

        writer.endObject()
    }
}
