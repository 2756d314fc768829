/*
 * Reads and writes ApiReferredFriend as a JSON object with two string keys, displayName and
 * avatar, through one string adapter. fromJson collects values in local variables and applies only
 * the keys it saw to a new instance. toJson writes both keys back in the same order.
 */
package com.jaldevan.balthazar.android.referral.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiReferredFriendJsonAdapter(moshi: Moshi) : JsonAdapter<ApiReferredFriend>() {
    private val options: JsonReader.Options = JsonReader.Options.of("displayName", "avatar")

    /**
     * Used for both displayName and avatar, not only for the field named here.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "displayName")

    /**
     * 39 is the exact length of the result: 21 prefix characters, 17 for the type name and 1 for
     * the bracket.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(")
        append("ApiReferredFriend")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ApiReferredFriend {
        var displayName: String? = null
        var avatar: String? = null
        var displayName_set = false
        var avatar_set = false
        // beginObject throws if the next token does not start an object, so a JSON null here fails
        // rather than yielding null. Callers that can meet null need the nullSafe wrapper named in
        // toJson's message.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    displayName = stringAdapter.fromJson(reader)
                    displayName_set = true
                }
                1 -> {
                    avatar = stringAdapter.fromJson(reader)
                    avatar_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val result = ApiReferredFriend()
        if (displayName_set) {
            result.displayName = displayName
        }
        if (avatar_set) {
            result.avatar = avatar
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ApiReferredFriend?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("displayName")
        stringAdapter.toJson(writer, value_.displayName)
        writer.name("avatar")
        stringAdapter.toJson(writer, value_.avatar)
        writer.endObject()
    }
}
