/*
 * Reads and writes ApiExerciceRelationships as a JSON object with the keys coursePostId and
 * courseCategoryId, using one shared String adapter for both. fromJson records each value and
 * whether its key appeared, skips unknown keys, and builds the object only after the closing
 * brace. toJson writes both keys in that order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiExerciceRelationshipsJsonAdapter (moshi: Moshi) : JsonAdapter<ApiExerciceRelationships>()
        {

    /**
     * A name's position in this table is the index matched in fromJson: 0 for coursePostId and 1
     * for courseCategoryId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("coursePostId",
            "courseCategoryId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "coursePostId")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiExerciceRelationships)"
    }

    /**
     * For example, {"coursePostId": "a", "x": 1} yields coursePostId "a", skips x by name and
     * value, and leaves courseCategoryId at the class default of null. A repeated key keeps its
     * last value.
     */
    override fun fromJson(reader: JsonReader): ApiExerciceRelationships {
        var coursePostId: String? = null
        var courseCategoryId: String? = null
        var present_coursePostId = false
        var present_courseCategoryId = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    coursePostId = nullableStringAdapter.fromJson(reader)
                    present_coursePostId = true
                }
                1 -> {
                    courseCategoryId = nullableStringAdapter.fromJson(reader)
                    present_courseCategoryId = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiExerciceRelationships()
        if (present_coursePostId) result.coursePostId = coursePostId
        if (present_courseCategoryId) result.courseCategoryId = courseCategoryId
        return result
    }

    /**
     * Throws on a null object. A null property becomes a JSON null, which the writer omits
     * together with its name unless serializeNulls is set.
     */
    override fun toJson(writer: JsonWriter, value_: ApiExerciceRelationships?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("coursePostId")
        nullableStringAdapter.toJson(writer, value_.coursePostId)
        writer.name("courseCategoryId")
        nullableStringAdapter.toJson(writer, value_.courseCategoryId)
        writer.endObject()
    }
}
