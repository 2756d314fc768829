/*
 * Converts ApiAdaptiveChapter to and from JSON with Moshi's streaming reader and writer. The
 * constructor asks Moshi for one delegate adapter per field type, and fromJson and toJson pass
 * each key through those delegates. Reading stores each value in a local, sets a flag for that
 * key, and builds the object only after the JSON object closes. Keys missing from the input leave
 * the class's null defaults in place. Writing always emits all six key names in one fixed order.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiAdaptiveChapterJsonAdapter(moshi: Moshi) : JsonAdapter<ApiAdaptiveChapter>(){
    /**
     * selectName returns an index into this list, so the order here must match the when branches
     * in fromJson: 0 is bestChallenge and 5 is popularChapters.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bestChallenge", "bestEssential", "bestNextSteps", "chapter", "displayLevel", "popularChapters")
    private val nullableListOfApiAdaptiveNextChallengeAdapter: JsonAdapter<List<ApiAdaptiveNextChallenge>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        ApiAdaptiveNextChallenge::class.java), emptySet(), "bestChallenges")
    private val nullableApiAdaptiveNextCategoryAdapter: JsonAdapter<ApiAdaptiveNextCategory?> = moshi.adapter(ApiAdaptiveNextCategory::class.java, emptySet(),
        "bestEssential")
    private val nullableApiAdaptiveBestNextStepsAdapter: JsonAdapter<ApiAdaptiveChapter.ApiAdaptiveBestNextSteps?> = moshi.adapter(
        ApiAdaptiveChapter.ApiAdaptiveBestNextSteps::class.java, emptySet(), "bestNextSteps")
    /**
     * Used for both chapter and displayLevel, since both are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "chapter")
    private val nullableListOfApiAdaptiveNextCategoryAdapter: JsonAdapter<List<ApiAdaptiveNextCategory>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        ApiAdaptiveNextCategory::class.java), emptySet(), "popularChapters")
        
    override fun toString(): String {
        return StringBuilder(40).append("GeneratedJsonAdapter(").append("ApiAdaptiveChapter").append(')').toString()
    }
    
    override fun fromJson(reader: JsonReader): ApiAdaptiveChapter {
        reader.beginObject()
        var bestChallenges: List<ApiAdaptiveNextChallenge>? = null
        var bestEssential: ApiAdaptiveNextCategory? = null
        var bestNextSteps: ApiAdaptiveChapter.ApiAdaptiveBestNextSteps? = null
        var chapter: String? = null
        var result: String? = null
        var popularChapter: List<ApiAdaptiveNextCategory>? = null
        // A flag becomes 1 once its key has been read, even when the value was JSON null. Because
        // every field in ApiAdaptiveChapter defaults to null, an explicit null and an absent key
        // give the same result.
        var bit0 = 0
        var bit1 = 0
        var bit2 = 0
        var bit3 = 0
        var bit4 = 0
        var bit5 = 0
        while (true) {
            if (!reader.hasNext()) {
                reader.endObject()
                // The object is built only after endObject succeeds, so a malformed object throws
                // before any instance is returned.
                return ApiAdaptiveChapter().also {
                    if (bit0 != 0) {
                        it.bestChallenges = bestChallenges
                    }
                    if (bit1 != 0) {
                        it.bestEssential = bestEssential
                    }
                    if (bit2 != 0) {
                        it.bestNextSteps = bestNextSteps
                    }
                    if (bit3 != 0) {
                        it.chapter = chapter
                    }
                    if (bit4 != 0) {
                        it.displayLevel = result
                    }
                    if (bit5 != 0) {
                        it.popularChapters = popularChapter
                    }
                }
            } else {
                when (reader.selectName(options)) {
                    -1 -> {
                        // Index -1 means the name matched no option, so the name and its value are
                        // both dropped. For example, {"foo":1,"chapter":"x"} still yields chapter
                        // "x".
                        reader.skipName()
                        reader.skipValue()
                    }
                    0 -> {
                        // A repeated key overwrites the earlier value, so the last occurrence
                        // wins, and this holds in every branch.
                        bestChallenges = nullableListOfApiAdaptiveNextChallengeAdapter.fromJson(reader)
                        bit0 = 1
                    }
                    1 -> {
                        bestEssential = nullableApiAdaptiveNextCategoryAdapter.fromJson(reader)
                        bit1 = 1
                    }
                    2 -> {
                        bestNextSteps = nullableApiAdaptiveBestNextStepsAdapter.fromJson(reader)
                        bit2 = 1
                    }
                    3 -> {
                        chapter = nullableStringAdapter.fromJson(reader)
                        bit3 = 1
                    }
                    4 -> {
                        // Index 4 is displayLevel, and the local called result carries it to the
                        // object when bit4 is set.
                        result = nullableStringAdapter.fromJson(reader)
                        bit4 = 1
                    }
                    5 -> {
                        popularChapter = nullableListOfApiAdaptiveNextCategoryAdapter.fromJson(reader)
                        bit5 = 1
                    }
                }
            }
        }
    }
    
    /**
     * A null value throws instead of writing JSON null. The key order below mirrors the options
     * list.
     */
    override fun toJson(writer: JsonWriter, value: ApiAdaptiveChapter?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The property bestChallenges is written under the JSON name bestChallenge, matching the
        // @Json mapping on the class.
        writer.name("bestChallenge")
        nullableListOfApiAdaptiveNextChallengeAdapter.toJson(writer, value.bestChallenges)
        writer.name("bestEssential")
        nullableApiAdaptiveNextCategoryAdapter.toJson(writer, value.bestEssential)
        writer.name("bestNextSteps")
        nullableApiAdaptiveBestNextStepsAdapter.toJson(writer, value.bestNextSteps)
        writer.name("chapter")
        nullableStringAdapter.toJson(writer, value.chapter)
        writer.name("displayLevel")
        nullableStringAdapter.toJson(writer, value.displayLevel)
        writer.name("popularChapters")
        nullableListOfApiAdaptiveNextCategoryAdapter.toJson(writer, value.popularChapters)
        writer.endObject()
    }
}
