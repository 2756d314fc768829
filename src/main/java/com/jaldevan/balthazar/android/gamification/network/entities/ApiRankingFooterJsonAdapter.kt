/*
 * Reads and writes ApiRankingFooter as a JSON object with three optional string fields, content,
 * shareButtonLabel and shareText, through one shared Moshi string adapter.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiRankingFooterJsonAdapter(moshi: Moshi) : JsonAdapter<ApiRankingFooter>() {
    /**
     * selectName returns the index of the matched name, so this order must stay in step with
     * branches 0 to 2 in fromJson.
     */
    private val options = JsonReader.Options.of(
        "content",
        "shareButtonLabel",
        "shareText"
    )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "content")

    /**
     * Each value is held with its own Set flag and copied to a new ApiRankingFooter only after
     * endObject. A key sent as null still assigns null, while a missing key leaves the default.
     * When a key repeats, the last value wins.
     */
    override fun fromJson(reader: JsonReader): ApiRankingFooter {
        var content: String? = null
        var shareButtonLabel: String? = null
        var shareText: String? = null
        var contentSet = false
        var shareButtonLabelSet = false
        var shareTextSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    contentSet = true
                }
                1 -> {
                    shareButtonLabel = nullableStringAdapter.fromJson(reader)
                    shareButtonLabelSet = true
                }
                2 -> {
                    shareText = nullableStringAdapter.fromJson(reader)
                    shareTextSet = true
                }
            }
        }
        reader.endObject()
        val result = ApiRankingFooter()
        if (contentSet) {
            result.content = content
        }
        if (shareButtonLabelSet) {
            result.shareButtonLabel = shareButtonLabel
        }
        if (shareTextSet) {
            result.shareText = shareText
        }
        return result
    }

    /**
     * Always writes all three names and passes null values through to the string adapter. A null
     * footer itself is refused.
     */
    override fun toJson(writer: JsonWriter, value_: ApiRankingFooter?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("shareButtonLabel")
        nullableStringAdapter.toJson(writer, value_.shareButtonLabel)
        writer.name("shareText")
        nullableStringAdapter.toJson(writer, value_.shareText)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiRankingFooter)"
    }
}
