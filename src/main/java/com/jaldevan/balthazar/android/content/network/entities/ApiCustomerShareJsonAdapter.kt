/*
 * Converts ApiCustomerShare to and from a JSON object with four optional string keys: content,
 * quizResultFriends, quizResultParents and quizResultClassmates. One String adapter, obtained from
 * Moshi at construction, handles all four values in both directions. Reading first walks every
 * key, recording each value and whether its key appeared. Only after the object is closed does it
 * build the result and copy in the keys that were present. Unknown keys are skipped rather than
 * rejected, and writing always emits all four names in a fixed order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiCustomerShareJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ApiCustomerShare>() {
    /**
     * The order matters because selectName returns a position in this list, so 0 is content and 3
     * is quizResultClassmates, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content",
            "quizResultFriends",
            "quizResultParents",
            "quizResultClassmates")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "content")

    /**
     * The capacity of 38 is the exact length of the result: a 21-character prefix, 16 characters
     * for the class name and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ApiCustomerShare").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiCustomerShare {
        reader.beginObject()
        var content: String? = null
        // Each Set flag separates an absent key from an explicit JSON null. With {"content":null},
        // content stays null but contentSet becomes true, so null is assigned; with {} nothing is
        // assigned. A repeated key overwrites the earlier value.
        var contentSet = false
        var quizResultFriends: String? = null
        var quizResultFriendsSet = false
        var quizResultParents: String? = null
        var quizResultParentsSet = false
        var quizResultClassmates: String? = null
        var quizResultClassmatesSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    contentSet = true
                }
                1 -> {
                    quizResultFriends = nullableStringAdapter.fromJson(reader)
                    quizResultFriendsSet = true
                }
                2 -> {
                    quizResultParents = nullableStringAdapter.fromJson(reader)
                    quizResultParentsSet = true
                }
                3 -> {
                    quizResultClassmates = nullableStringAdapter.fromJson(reader)
                    quizResultClassmatesSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The object is created with its no-argument constructor only after the whole JSON object
        // is consumed, so fields whose key never appeared keep whatever that constructor set.
        val result = ApiCustomerShare()
        if (contentSet) {
            result.content = content
        }
        if (quizResultFriendsSet) {
            result.quizResultFriends = quizResultFriends
        }
        if (quizResultParentsSet) {
            result.quizResultParents = quizResultParents
        }
        if (quizResultClassmatesSet) {
            result.quizResultClassmates = quizResultClassmates
        }
        return result
    }

    /**
     * A null value throws instead of writing JSON null; wrapping this adapter with nullSafe is the
     * way to write null.
     */
    override fun toJson(writer: JsonWriter, value_: ApiCustomerShare?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("quizResultFriends")
        nullableStringAdapter.toJson(writer, value_.quizResultFriends)
        writer.name("quizResultParents")
        nullableStringAdapter.toJson(writer, value_.quizResultParents)
        writer.name("quizResultClassmates")
        nullableStringAdapter.toJson(writer, value_.quizResultClassmates)
        writer.endObject()
    }
}
