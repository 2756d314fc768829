/*
 * Reads and writes ApiAdaptiveNextChallenge as a JSON object of three nullable strings, all
 * handled by one String adapter from the supplied Moshi. fromJson gathers values by key index,
 * then sets only the keys that appeared on a new instance. toJson emits discipline, challenge and
 * title in that order.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ApiAdaptiveNextChallenge.challengeId is mapped to the attribute 'challenge'
 */
class ApiAdaptiveNextChallengeJsonAdapter(moshi: Moshi) : JsonAdapter<ApiAdaptiveNextChallenge>() {

    /**
     * Indices 0 to 2 in fromJson follow this order; the second name is the wire key for
     * challengeId.
     */
    private val options = JsonReader.Options.of("discipline", "challenge", "title")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(), "discipline")

    override fun toString() = "GeneratedJsonAdapter(ApiAdaptiveNextChallenge)"

    override fun fromJson(reader: JsonReader): ApiAdaptiveNextChallenge? {
        var discipline: String? = null
        var challengeId: String? = null
        var title: String? = null

        var disciplineSet = 0
        var challengeIdSet = 0
        var titleSet = 0

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order; -1 marks a name absent from options, and a repeated
            // key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    // discipline
                    discipline = nullableStringAdapter.fromJson(reader)
                    disciplineSet = 1
                }
                1 -> {
                    // challenge
                    challengeId = nullableStringAdapter.fromJson(reader)
                    challengeIdSet = 1
                }
                2 -> {
                    // title
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = 1
                }
                -1 -> {
                    // Skipping both name and value keeps an unknown field from breaking the rest
                    // of the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ApiAdaptiveNextChallenge().run {
            if (disciplineSet > 0) this.discipline = discipline
            // An explicit null and an absent key give the same result here, since every property
            // already starts null.
            if (challengeIdSet > 0) this.challengeId = challengeId
            if (titleSet > 0) this.title = title
            this
        }
    }

    override fun toJson(writer: JsonWriter, value: ApiAdaptiveNextChallenge?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("discipline")
        nullableStringAdapter.toJson(writer, value.discipline)
        writer.name("challenge")
        nullableStringAdapter.toJson(writer, value.challengeId)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.endObject()
    }
}
