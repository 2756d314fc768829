/*
 * Converts JSON objects to and from ApiAdaptiveNextCategory through Moshi. The constructor asks
 * Moshi for one delegate adapter per distinct field type, and several keys share the same
 * delegate. fromJson matches each key to its position in options, decodes the value with the
 * matching delegate and records that the key appeared. Only keys that appeared are then copied
 * onto a new object, so absent keys keep the class's own initial values. toJson writes all
 * fourteen keys in a fixed order, including null ones.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * ApiAdaptiveNextCategory JsonAdapter
 */
class ApiAdaptiveNextCategoryJsonAdapter(moshi: Moshi) : JsonAdapter<ApiAdaptiveNextCategory>() {

    /**
     * Each name's position in this list is the number handled in fromJson's when branches, 0 for
     * appId through 13 for score. Reordering or inserting a name here shifts every branch onto the
     * wrong property.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("appId",
                    "categoryId",
                    "categoryTitle",
                    "categoryType",
                    "commonNotions",
                    "displayLevel",
                    "educationalScore",
                    "levelOfEducation",
                    "levelOfEducations",
                    "minLevelOfEducation",
                    "nbLinks",
                    "posts",
                    "quizzes",
                    "score")

    /**
     * Serves all five string keys (appId, categoryId, categoryTitle, categoryType, displayLevel),
     * even though only appId is passed in the lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(),
                    "appId")

    /**
     * Types.newParameterizedType builds the List<String> type, so Moshi returns a collection
     * adapter that decodes each element as a String.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "commonNotions")

    /**
     * javaObjectType is the boxed java.lang.Float, so a JSON null decodes to null instead of
     * failing as a primitive float would. The adapter is shared by educationalScore and score.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
            moshi.adapter(Float::class.javaObjectType, emptySet(),
                    "educationalScore")

    /**
     * Shared by levelOfEducation and minLevelOfEducation. Moshi must be able to supply an adapter
     * for ApiLevelOfEducation when this class is built, or construction throws.
     */
    private val nullableApiLevelOfEducationAdapter:
            JsonAdapter<ApiAdaptiveNextCategory.ApiLevelOfEducation?> =
            moshi.adapter(ApiAdaptiveNextCategory.ApiLevelOfEducation::class.java,
                    emptySet(), "levelOfEducation")

    private val nullableListOfApiLevelOfEducationAdapter:
            JsonAdapter<List<ApiAdaptiveNextCategory.ApiLevelOfEducation>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    ApiAdaptiveNextCategory.ApiLevelOfEducation::class.java),
                    emptySet(), "levelOfEducations")

    /**
     * The boxed Integer type lets a JSON null for nbLinks decode to null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(),
                    "nbLinks")

    /**
     * Shared by posts and quizzes, which both decode to lists of ApiAdaptiveChapterChild.
     */
    private val nullableListOfApiAdaptiveChapterChildAdapter:
            JsonAdapter<List<ApiAdaptiveNextCategory.ApiAdaptiveChapterChild>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    ApiAdaptiveNextCategory.ApiAdaptiveChapterChild::class.java),
                    emptySet(), "posts")

    /**
     * beginObject requires the next token to open an object. Values stay in locals until the whole
     * object has been read, so a failure part way through never yields a half-filled result.
     */
    override fun fromJson(reader: JsonReader): ApiAdaptiveNextCategory {
        var appId: String? = null
        var categoryId: String? = null
        var categoryTitle: String? = null
        var categoryType: String? = null
        var commonNotions: List<String>? = null
        var displayLevel: String? = null
        var educationalScore: Float? = null
        var levelOfEducation: ApiAdaptiveNextCategory.ApiLevelOfEducation? = null
        var levelOfEducations: List<ApiAdaptiveNextCategory.ApiLevelOfEducation>? = null
        var minLevelOfEducation: ApiAdaptiveNextCategory.ApiLevelOfEducation? = null
        var nbLinks: Int? = null
        var posts: List<ApiAdaptiveNextCategory.ApiAdaptiveChapterChild>? = null
        var quizzes: List<ApiAdaptiveNextCategory.ApiAdaptiveChapterChild>? = null
        var score: Float? = null

        // These flags separate a missing key from a key whose value is null. For {"appId":null},
        // appId_set becomes true and result.appId is set to null, replacing any non-null initial
        // value. If appId is missing, the property is never touched.
        var appId_set = false
        var categoryId_set = false
        var categoryTitle_set = false
        var categoryType_set = false
        var commonNotions_set = false
        var displayLevel_set = false
        var educationalScore_set = false
        var levelOfEducation_set = false
        var levelOfEducations_set = false
        var minLevelOfEducation_set = false
        var nbLinks_set = false
        var posts_set = false
        var quizzes_set = false
        var score_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not listed there. If
            // a key appears twice, its branch runs twice and the later value wins.
            when (reader.selectName(options)) {
                0 -> {
                    appId = nullableStringAdapter.fromJson(reader)
                    appId_set = true
                }
                1 -> {
                    categoryId = nullableStringAdapter.fromJson(reader)
                    categoryId_set = true
                }
                2 -> {
                    categoryTitle = nullableStringAdapter.fromJson(reader)
                    categoryTitle_set = true
                }
                3 -> {
                    categoryType = nullableStringAdapter.fromJson(reader)
                    categoryType_set = true
                }
                4 -> {
                    commonNotions = nullableListOfStringAdapter.fromJson(reader)
                    commonNotions_set = true
                }
                5 -> {
                    displayLevel = nullableStringAdapter.fromJson(reader)
                    displayLevel_set = true
                }
                6 -> {
                    educationalScore = nullableFloatAdapter.fromJson(reader)
                    educationalScore_set = true
                }
                7 -> {
                    levelOfEducation =
                            nullableApiLevelOfEducationAdapter.fromJson(reader)
                    levelOfEducation_set = true
                }
                8 -> {
                    levelOfEducations =
                            nullableListOfApiLevelOfEducationAdapter.fromJson(reader)
                    levelOfEducations_set = true
                }
                9 -> {
                    minLevelOfEducation =
                            nullableApiLevelOfEducationAdapter.fromJson(reader)
                    minLevelOfEducation_set = true
                }
                10 -> {
                    nbLinks = nullableIntAdapter.fromJson(reader)
                    nbLinks_set = true
                }
                11 -> {
                    posts = nullableListOfApiAdaptiveChapterChildAdapter.fromJson(reader)
                    posts_set = true
                }
                12 -> {
                    quizzes = nullableListOfApiAdaptiveChapterChildAdapter.fromJson(reader)
                    quizzes_set = true
                }
                13 -> {
                    score = nullableFloatAdapter.fromJson(reader)
                    score_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including any nested objects or arrays,
                    // so the next pass through the loop starts at the following key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The no-argument constructor supplies the initial values that survive for every key that
        // was not seen.
        val result = ApiAdaptiveNextCategory()
        if (appId_set) {
            result.appId = appId
        }
        if (categoryId_set) {
            result.categoryId = categoryId
        }
        if (categoryTitle_set) {
            result.categoryTitle = categoryTitle
        }
        if (categoryType_set) {
            result.categoryType = categoryType
        }
        if (commonNotions_set) {
            result.commonNotions = commonNotions
        }
        if (displayLevel_set) {
            result.displayLevel = displayLevel
        }
        if (educationalScore_set) {
            result.educationalScore = educationalScore
        }
        if (levelOfEducation_set) {
            result.levelOfEducation = levelOfEducation
        }
        if (levelOfEducations_set) {
            result.levelOfEducations = levelOfEducations
        }
        if (minLevelOfEducation_set) {
            result.minLevelOfEducation = minLevelOfEducation
        }
        if (nbLinks_set) {
            result.nbLinks = nbLinks
        }
        if (posts_set) {
            result.posts = posts
        }
        if (quizzes_set) {
            result.quizzes = quizzes
        }
        if (score_set) {
            result.score = score
        }

        return result
    }

    /**
     * A null value is rejected here. Callers that need to write nulls must use the nullSafe
     * wrapper, which handles null before this method is reached.
     */
    override fun toJson(writer: JsonWriter, value_: ApiAdaptiveNextCategory?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                " values.")
        }
        // Every key is written even when its value is null. Whether the JSON null actually appears
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("appId")
        nullableStringAdapter.toJson(writer, value_.appId)
        writer.name("categoryId")
        nullableStringAdapter.toJson(writer, value_.categoryId)
        writer.name("categoryTitle")
        nullableStringAdapter.toJson(writer, value_.categoryTitle)
        writer.name("categoryType")
        nullableStringAdapter.toJson(writer, value_.categoryType)
        writer.name("commonNotions")
        nullableListOfStringAdapter.toJson(writer, value_.commonNotions)
        writer.name("displayLevel")
        nullableStringAdapter.toJson(writer, value_.displayLevel)
        writer.name("educationalScore")
        nullableFloatAdapter.toJson(writer, value_.educationalScore)
        writer.name("levelOfEducation")
        nullableApiLevelOfEducationAdapter.toJson(writer, value_.levelOfEducation)
        writer.name("levelOfEducations")
        nullableListOfApiLevelOfEducationAdapter.toJson(writer, value_.levelOfEducations)
        writer.name("minLevelOfEducation")
        nullableApiLevelOfEducationAdapter.toJson(writer, value_.minLevelOfEducation)
        writer.name("nbLinks")
        nullableIntAdapter.toJson(writer, value_.nbLinks)
        writer.name("posts")
        nullableListOfApiAdaptiveChapterChildAdapter.toJson(writer, value_.posts)
        writer.name("quizzes")
        nullableListOfApiAdaptiveChapterChildAdapter.toJson(writer, value_.quizzes)
        writer.name("score")
        nullableFloatAdapter.toJson(writer, value_.score)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the target type. The capacity of 45 is only an initial buffer
     * size and does not affect the text.
     */
    override fun toString(): String {
        val sb = StringBuilder(45)
        sb.append("GeneratedJsonAdapter(").append("ApiAdaptiveNextCategory").append(')')
        return sb.toString()
    }
}
