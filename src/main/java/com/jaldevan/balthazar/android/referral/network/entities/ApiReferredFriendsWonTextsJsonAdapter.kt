/*
 * Maps ApiReferredFriendsWonTexts to and from a flat JSON object of four string keys, all read and
 * written through one shared string adapter. fromJson records each key it meets in a local value
 * plus a presence flag, then builds a new instance and assigns only the flagged fields. toJson
 * writes the four keys in declaration order.
 */
package com.jaldevan.balthazar.android.referral.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiReferredFriendsWonTextsJsonAdapter(moshi: Moshi) : JsonAdapter<ApiReferredFriendsWonTexts>() {
    /**
     * selectName returns indices 0 to 3 in this order: preText, timeText, postText,
     * endReferralText.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("preText", "timeText", "postText", "endReferralText")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "preText")

    /**
     * 48 is the exact length: 21 for the prefix, 26 for the type name and 1 for the bracket.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(")
        append("ApiReferredFriendsWonTexts")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ApiReferredFriendsWonTexts {
        var preText: String? = null
        var timeText: String? = null
        var postText: String? = null
        var endReferralText: String? = null
        var preText_set = false
        var timeText_set = false
        var postText_set = false
        var endReferralText_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // A key repeated in the input is read each time, and the last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    preText = stringAdapter.fromJson(reader)
                    preText_set = true
                }
                1 -> {
                    timeText = stringAdapter.fromJson(reader)
                    timeText_set = true
                }
                2 -> {
                    postText = stringAdapter.fromJson(reader)
                    postText_set = true
                }
                3 -> {
                    endReferralText = stringAdapter.fromJson(reader)
                    endReferralText_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are discarded together with their whole value, nested or not,
                    // so extra fields do not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Because all four fields default to null, a missing key and a key whose value reads as
        // null give the same result here.
        val result = ApiReferredFriendsWonTexts()
        if (preText_set) {
            result.preText = preText
        }
        if (timeText_set) {
            result.timeText = timeText
        }
        if (postText_set) {
            result.postText = postText
        }
        if (endReferralText_set) {
            result.endReferralText = endReferralText
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ApiReferredFriendsWonTexts?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("preText")
        stringAdapter.toJson(writer, value_.preText)
        writer.name("timeText")
        stringAdapter.toJson(writer, value_.timeText)
        writer.name("postText")
        stringAdapter.toJson(writer, value_.postText)
        writer.name("endReferralText")
        stringAdapter.toJson(writer, value_.endReferralText)
        writer.endObject()
    }
}
