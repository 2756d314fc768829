/*
 * Converts ApiMemberAdaptiveValue to and from a JSON object with seven keys through Moshi.
 * fromJson reads the object once. It matches each key by its index in options, decodes the value
 * into a local and sets that key's bit in setterMask. It then builds a default-constructed
 * instance and assigns only the keys that were present, so a missing key keeps the class default
 * while an explicit null overwrites it. toJson writes all seven keys in a fixed order, using one
 * boxed-Float adapter for the numeric fields and one String adapter for the rest, both obtained
 * from Moshi at construction.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiMemberAdaptiveValueJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ApiMemberAdaptiveValue>() {
    /**
     * The position of each name is the index selectName returns, so this order must stay in step
     * with the when branches and the mask bits in fromJson, where index n uses bit 1 shl n.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("averageGrade", "chapter", "completion",
            "lastAppEventQuizDate", "lastRecommendationDate", "member", "rankingScore")

    /**
     * javaObjectType asks for the boxed Float rather than primitive float, so a JSON null decodes
     * to null; this single adapter serves averageGrade, completion and rankingScore.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(),
            "averageGrade")

    /**
     * Shared by chapter, member and both date fields, which travel as plain strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "chapter")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ApiMemberAdaptiveValue").append(')') }

    override fun fromJson(reader: JsonReader): ApiMemberAdaptiveValue? {
        reader.beginObject()
        var averageGrade: Float? = null
        var chapter: String? = null
        var completion: Float? = null
        var lastAppEventQuizDate: String? = null
        var lastRecommendationDate: String? = null
        var member: String? = null
        var rankingScore: Float? = null
        // Bit n records that the key at index n was seen; for example
        // {"chapter":"c","member":null} ends with 0x2 or 0x20 = 0x22, so only chapter and member
        // are assigned, member as null.
        var setterMask = 0
        while (reader.hasNext()) {
            // A key that appears twice is decoded twice and the later value wins, since the local
            // is simply overwritten.
            when (reader.selectName(options)) {
                0 -> {
                    averageGrade = nullableFloatAdapter.fromJson(reader)
                    setterMask = setterMask or 0x1
                }
                1 -> {
                    chapter = nullableStringAdapter.fromJson(reader)
                    setterMask = setterMask or 0x2
                }
                2 -> {
                    completion = nullableFloatAdapter.fromJson(reader)
                    setterMask = setterMask or 0x4
                }
                3 -> {
                    lastAppEventQuizDate = nullableStringAdapter.fromJson(reader)
                    setterMask = setterMask or 0x8
                }
                4 -> {
                    lastRecommendationDate = nullableStringAdapter.fromJson(reader)
                    setterMask = setterMask or 0x10
                }
                5 -> {
                    member = nullableStringAdapter.fromJson(reader)
                    setterMask = setterMask or 0x20
                }
                6 -> {
                    rankingScore = nullableFloatAdapter.fromJson(reader)
                    setterMask = setterMask or 0x40
                }
                -1 -> {
                    // Both the unknown name and its value are consumed so the reader stays
                    // positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiMemberAdaptiveValue().apply {
            if (setterMask and 0x1 != 0x0) {
                this.averageGrade = averageGrade
            }
            if (setterMask and 0x2 != 0x0) {
                this.chapter = chapter
            }
            if (setterMask and 0x4 != 0x0) {
                this.completion = completion
            }
            if (setterMask and 0x8 != 0x0) {
                this.lastAppEventQuizDate = lastAppEventQuizDate
            }
            if (setterMask and 0x10 != 0x0) {
                this.lastRecommendationDate = lastRecommendationDate
            }
            if (setterMask and 0x20 != 0x0) {
                this.member = member
            }
            if (setterMask and 0x40 != 0x0) {
                this.rankingScore = rankingScore
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiMemberAdaptiveValue?) {
        // A null top-level value cannot be written here; callers needing that must wrap this
        // adapter with nullSafe(), otherwise this throws.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null field values are still handed to the adapters, so whether their keys appear in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("averageGrade")
        nullableFloatAdapter.toJson(writer, value_.averageGrade)
        writer.name("chapter")
        nullableStringAdapter.toJson(writer, value_.chapter)
        writer.name("completion")
        nullableFloatAdapter.toJson(writer, value_.completion)
        writer.name("lastAppEventQuizDate")
        nullableStringAdapter.toJson(writer, value_.lastAppEventQuizDate)
        writer.name("lastRecommendationDate")
        nullableStringAdapter.toJson(writer, value_.lastRecommendationDate)
        writer.name("member")
        nullableStringAdapter.toJson(writer, value_.member)
        writer.name("rankingScore")
        nullableFloatAdapter.toJson(writer, value_.rankingScore)
        writer.endObject()
    }
}
