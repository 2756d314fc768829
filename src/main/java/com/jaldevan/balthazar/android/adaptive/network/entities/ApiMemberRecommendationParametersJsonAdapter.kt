/*
 * Reads and writes the JSON object for ApiMemberRecommendationParameters, mapping ten keys onto
 * its ten properties. String keys go through one nullable String adapter, and points, maxPoints
 * and recommendationScore go through one nullable Float adapter; both adapters come from the Moshi
 * instance at construction. fromJson scans the object once, keeping each matched value and a flag
 * that it was seen, then copies only the seen values onto a fresh instance. toJson writes all ten
 * keys in the same order as the options list.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiMemberRecommendationParametersJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiMemberRecommendationParameters>() {
    /**
     * Indices 0 to 9 follow this order, and fromJson's branches rely on them; for example,
     * recommendationScore is index 7 and goes to the Float adapter. Inserting a name without
     * renumbering the branches sends values to the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("member", "id", "type",
        "disciplineId", "points", "maxPoints", "recommendingContentEndedAt",
        "recommendationScore", "recommendationOpenedAt", "recommendedAt")

    /**
     * Shared by the seven string keys; "member" is only the label passed to Moshi.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "member")

    /**
     * javaObjectType requests boxed Float rather than primitive float, so the adapter accepts and
     * returns null; a JSON null under points reads as null instead of failing.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
        emptySet(), "points")

    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("ApiMemberRecommendationParameters")
            .append(')')
    }

    /**
     * A repeated key is allowed, and its later value overwrites the earlier one. A value of the
     * wrong kind, such as an object under points, makes the delegate adapter throw, and no
     * instance is returned.
     */
    override fun fromJson(reader: JsonReader): ApiMemberRecommendationParameters {
        var member: String? = null
        var id: String? = null
        var type: String? = null
        var disciplineId: String? = null
        var points: Float? = null
        var maxPoints: Float? = null
        var recommendingContentEndedAt: String? = null
        var recommendationScore: Float? = null
        var recommendationOpenedAt: String? = null
        var recommendedAt: String? = null
        // A flag is set whenever its key appears, even with JSON null. Only flagged values are
        // copied onto the result, so absent keys keep the constructor default, which is null for
        // every field of this class.
        var member_set = false
        var id_set = false
        var type_set = false
        var disciplineId_set = false
        var points_set = false
        var maxPoints_set = false
        var recommendingContentEndedAt_set = false
        var recommendationScore_set = false
        var recommendationOpenedAt_set = false
        var recommendedAt_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    member = nullableStringAdapter.fromJson(reader)
                    member_set = true
                }
                1 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                2 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    type_set = true
                }
                3 -> {
                    disciplineId = nullableStringAdapter.fromJson(reader)
                    disciplineId_set = true
                }
                4 -> {
                    points = nullableFloatAdapter.fromJson(reader)
                    points_set = true
                }
                5 -> {
                    maxPoints = nullableFloatAdapter.fromJson(reader)
                    maxPoints_set = true
                }
                6 -> {
                    recommendingContentEndedAt = nullableStringAdapter.fromJson(reader)
                    recommendingContentEndedAt_set = true
                }
                7 -> {
                    recommendationScore = nullableFloatAdapter.fromJson(reader)
                    recommendationScore_set = true
                }
                8 -> {
                    recommendationOpenedAt = nullableStringAdapter.fromJson(reader)
                    recommendationOpenedAt_set = true
                }
                9 -> {
                    recommendedAt = nullableStringAdapter.fromJson(reader)
                    recommendedAt_set = true
                }
                -1 -> {
                    // The unmatched name and its whole value are skipped, so extra keys in the
                    // input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The instance is built only after endObject succeeds, so malformed input ends in an
        // exception, never a partly filled result.
        return ApiMemberRecommendationParameters().apply {
            if (member_set) {
                this.member = member
            }
            if (id_set) {
                this.id = id
            }
            if (type_set) {
                this.type = type
            }
            if (disciplineId_set) {
                this.disciplineId = disciplineId
            }
            if (points_set) {
                this.points = points
            }
            if (maxPoints_set) {
                this.maxPoints = maxPoints
            }
            if (recommendingContentEndedAt_set) {
                this.recommendingContentEndedAt = recommendingContentEndedAt
            }
            if (recommendationScore_set) {
                this.recommendationScore = recommendationScore
            }
            if (recommendationOpenedAt_set) {
                this.recommendationOpenedAt = recommendationOpenedAt
            }
            if (recommendedAt_set) {
                this.recommendedAt = recommendedAt
            }
        }
    }

    override fun toJson(writer: JsonWriter,
                        value_: ApiMemberRecommendationParameters?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, null or not. A null property becomes a null value, which the
        // writer keeps or drops depending on serializeNulls, so a parsed object may come back out
        // without keys that held null.
        writer.beginObject()
        writer.name("member")
        nullableStringAdapter.toJson(writer, value_.member)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("disciplineId")
        nullableStringAdapter.toJson(writer, value_.disciplineId)
        writer.name("points")
        nullableFloatAdapter.toJson(writer, value_.points)
        writer.name("maxPoints")
        nullableFloatAdapter.toJson(writer, value_.maxPoints)
        writer.name("recommendingContentEndedAt")
        nullableStringAdapter.toJson(writer, value_.recommendingContentEndedAt)
        writer.name("recommendationScore")
        nullableFloatAdapter.toJson(writer, value_.recommendationScore)
        writer.name("recommendationOpenedAt")
        nullableStringAdapter.toJson(writer, value_.recommendationOpenedAt)
        writer.name("recommendedAt")
        nullableStringAdapter.toJson(writer, value_.recommendedAt)
        writer.endObject()
    }
}
