/*
 * Serialises ApiAdaptiveRecommendation to and from JSON with three delegate adapters, for nullable
 * strings, Ints and Floats, fetched once from the supplied Moshi. fromJson walks the object once
 * and routes each known key, by its index in options, into a local. It then builds a new instance
 * and copies over only the values that were read, so absent keys keep the class defaults. The
 * three numeric fields reject explicit null, while the eight string fields accept it. toJson
 * writes all eleven properties in the options order.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiAdaptiveRecommendationJsonAdapter(moshi: Moshi) : JsonAdapter<ApiAdaptiveRecommendation>() {

    /**
     * fromJson's branch numbers 0 to 10 are positions in this list, so inserting a name shifts
     * every later branch.
     */
    private val options = JsonReader.Options.of("libraryBookId", "id", "title", "type", "educationLevel", "difficultyLevel", "disciplineField", "disciplineId", "educationalScore", "subTitle", "mediaIconId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(), "libraryBookId")
    /**
     * Shared by educationLevel and difficultyLevel; Moshi's built-in Int adapter fails on a
     * fractional number such as 2.5 rather than truncating it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, setOf(), "educationLevel")
    /**
     * Reads educationalScore; an integer literal like 7 is accepted and becomes 7.0f.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType!!, setOf(), "educationalScore")

    override fun toString() = "GeneratedJsonAdapter(ApiAdaptiveRecommendation)"

    override fun fromJson(reader: JsonReader): ApiAdaptiveRecommendation? {
        var id: String? = null
        var libraryBookId: String? = null
        var title: String? = null
        var subTitle: String? = null
        var type: String? = null
        var educationLevel: Int? = null
        var difficultyLevel: Int? = null
        var disciplineField: String? = null
        var disciplineId: String? = null
        var mediaIconId: String? = null
        var educationalScore: Float? = null

        // Only the eight string fields have presence flags; the numeric locals are nullable
        // instead, and null there means the key never appeared.
        var libraryBookIdSet = 0
        var idSet = 0
        var titleSet = 0
        var typeSet = 0
        var disciplineFieldSet = 0
        var disciplineIdSet = 0
        var mediaIconIdSet = 0
        var subTitleSet = 0

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys can come in any order, and a repeated key simply replaces the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    // libraryBookId
                    libraryBookId = nullableStringAdapter.fromJson(reader)
                    libraryBookIdSet = 1
                }
                1 -> {
                    // id
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = 1
                }
                2 -> {
                    // title
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = 1
                }
                3 -> {
                    // type
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = 1
                }
                4 -> {
                    // educationLevel
                    educationLevel = intAdapter.fromJson(reader)
                    // A JSON null for educationLevel throws, naming the property and the reader
                    // path.
                    educationLevel ?: throw Util.unexpectedNull("educationLevel",  "educationLevel", reader)
                }
                5 -> {
                    // difficultyLevel
                    difficultyLevel = intAdapter.fromJson(reader)
                    // Same rule as educationLevel: null is an error, and absence keeps 0.
                    difficultyLevel ?: throw Util.unexpectedNull("difficultyLevel",  "difficultyLevel", reader)
                }
                6 -> {
                    // disciplineField
                    disciplineField = nullableStringAdapter.fromJson(reader)
                    disciplineFieldSet = 1
                }
                7 -> {
                    // disciplineId
                    disciplineId = nullableStringAdapter.fromJson(reader)
                    disciplineIdSet = 1
                }
                8 -> {
                    // educationalScore
                    educationalScore = floatAdapter.fromJson(reader)
                    // A null score throws too; only a missing key falls back to 0f.
                    educationalScore ?: throw Util.unexpectedNull("educationalScore",  "educationalScore", reader)
                }
                9 -> {
                    // subTitle
                    subTitle = nullableStringAdapter.fromJson(reader)
                    subTitleSet = 1
                }
                10 -> {
                    // mediaIconId
                    mediaIconId = nullableStringAdapter.fromJson(reader)
                    mediaIconIdSet = 1
                }
                -1 -> {
                    // Unknown keys are skipped whole, name and value, so the loop resumes at the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ApiAdaptiveRecommendation().run {
            if (libraryBookIdSet > 0) this.libraryBookId = libraryBookId
            if (idSet > 0) this.id = id
            if (titleSet > 0) this.title = title
            if (typeSet > 0) this.type = type
            // Elvis on the nullable locals keeps defaults when keys are absent:
            // {"id":"r1","difficultyLevel":2} gives id r1, difficultyLevel 2, educationLevel 0 and
            // educationalScore 0f.
            this.educationLevel = educationLevel ?: this.educationLevel
            this.difficultyLevel = difficultyLevel ?: this.difficultyLevel
            if (disciplineFieldSet > 0) this.disciplineField = disciplineField
            if (disciplineIdSet > 0) this.disciplineId = disciplineId
            this.educationalScore = educationalScore ?: this.educationalScore
            if (subTitleSet > 0) this.subTitle = subTitle
            if (mediaIconIdSet > 0) this.mediaIconId = mediaIconId
            this
        }
    }

    override fun toJson(writer: JsonWriter, value: ApiAdaptiveRecommendation?) {
        // Writing a bare null is refused; callers must wrap the adapter as the message says.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("libraryBookId")
        nullableStringAdapter.toJson(writer, value.libraryBookId)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("educationLevel")
        intAdapter.toJson(writer, value.educationLevel)
        writer.name("difficultyLevel")
        intAdapter.toJson(writer, value.difficultyLevel)
        writer.name("disciplineField")
        nullableStringAdapter.toJson(writer, value.disciplineField)
        writer.name("disciplineId")
        nullableStringAdapter.toJson(writer, value.disciplineId)
        writer.name("educationalScore")
        // educationalScore is written as a floating-point number, so the default 0f comes out as
        // 0.0.
        floatAdapter.toJson(writer, value.educationalScore)
        writer.name("subTitle")
        nullableStringAdapter.toJson(writer, value.subTitle)
        writer.name("mediaIconId")
        nullableStringAdapter.toJson(writer, value.mediaIconId)
        writer.endObject()
    }
}
