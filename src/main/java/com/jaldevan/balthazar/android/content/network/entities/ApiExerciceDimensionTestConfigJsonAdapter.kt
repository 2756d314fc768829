/*
 * Reads and writes ApiExerciceDimensionTestConfig as a JSON object with two list keys, dimensions
 * and resultPostIds. Each list gets its own adapter, requested from Moshi for a parameterized List
 * type, so element conversion is left to the adapters Moshi holds for ApiDimension and String.
 * fromJson collects values and presence flags while walking the keys. It then builds the object
 * and assigns only the keys that appeared. toJson always writes both names in the same order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiDimension
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiExerciceDimensionTestConfigJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ApiExerciceDimensionTestConfig>() {
    /**
     * selectName returns 0 for dimensions and 1 for resultPostIds, the indexes used by fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("dimensions",
            "resultPostIds")

    private val nullableListOfNullableApiDimensionAdapter:
            JsonAdapter<List<ApiDimension>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            ApiDimension::class.java), emptySet(), "dimensions")

    private val nullableListOfNullableStringAdapter: JsonAdapter<List<String?>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "resultPostIds")

    /**
     * 52 = a 21-character prefix + 30 characters for the class name + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("ApiExerciceDimensionTestConfig").append(')') }

    override fun fromJson(reader: JsonReader): ApiExerciceDimensionTestConfig {
        reader.beginObject()
        var dimensions: List<ApiDimension>? = null
        // A key present with a null value still sets its flag. So {"dimensions":null} assigns
        // null, while a missing key leaves the value set by the constructor.
        var dimensionsSet = false
        var resultPostIds: List<String?>? = null
        var resultPostIdsSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    dimensions = nullableListOfNullableApiDimensionAdapter.fromJson(reader)
                    dimensionsSet = true
                }
                1 -> {
                    resultPostIds = nullableListOfNullableStringAdapter.fromJson(reader)
                    resultPostIdsSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiExerciceDimensionTestConfig()
        if (dimensionsSet) {
            result.dimensions = dimensions
        }
        if (resultPostIdsSet) {
            result.resultPostIds = resultPostIds
        }
        return result
    }

    /**
     * Throws on a null value; wrap this adapter with nullSafe to write JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value_: ApiExerciceDimensionTestConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dimensions")
        nullableListOfNullableApiDimensionAdapter.toJson(writer, value_.dimensions)
        writer.name("resultPostIds")
        nullableListOfNullableStringAdapter.toJson(writer, value_.resultPostIds)
        writer.endObject()
    }
}
