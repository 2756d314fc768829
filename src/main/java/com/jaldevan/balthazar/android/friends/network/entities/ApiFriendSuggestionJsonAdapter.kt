/*
 * Converts ApiFriendSuggestion objects to and from JSON with Moshi in the same way as the friend
 * adapter: a fixed key table selects a branch per key, values are gathered in locals, and a fresh
 * object receives only what was present. String properties use presence flags so an explicit null
 * can overwrite a default, and the one boolean is boxed so its absence leaves the constructor's
 * value. toJson writes all seven keys in table order.
 */
package com.jaldevan.balthazar.android.friends.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiFriendSuggestionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiFriendSuggestion>() {
    /**
     * Indices 0 to 6 match the when branches in fromJson, so the order here and there must change
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
            "displayName", "avatarUrl", "avatarMediaId", "matchingMessage",
            "isContact")

    /**
     * Serves all six String properties in both directions.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
                kotlin.collections.emptySet(),
            "id")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, kotlin.collections.emptySet(),
                "isContact")

    override fun toString(): String = "GeneratedJsonAdapter(ApiFriendSuggestion)"

    /**
     * Unknown keys are skipped and repeated keys keep their last value; for example
     * {"name":"A","isContact":true,"score":3} sets name and isContact and ignores score.
     */
    override fun fromJson(reader: JsonReader): ApiFriendSuggestion {
        var id: String? = null
        var name: String? = null
        var displayName: String? = null
        var avatarUrl: String? = null
        var avatarMediaId: String? = null
        var matchingMessage: String? = null
        var isContact: Boolean? = null
        reader.beginObject()
        var id_set = false
        var name_set = false
        var displayName_set = false
        var avatarUrl_set = false
        var avatarMediaId_set = false
        var matchingMessage_set = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->  {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                1 ->  {
                    name = nullableStringAdapter.fromJson(reader)
                    name_set = true
                }
                2 ->  {
                    displayName = nullableStringAdapter.fromJson(reader)
                    displayName_set = true
                }
                3 ->  {
                    avatarUrl = nullableStringAdapter.fromJson(reader)
                    avatarUrl_set = true
                }
                4 ->  {
                    avatarMediaId = nullableStringAdapter.fromJson(reader)
                    avatarMediaId_set = true
                }
                5 ->  {
                    matchingMessage = nullableStringAdapter.fromJson(reader)
                    matchingMessage_set = true
                }
                // A JSON null for isContact ends the read with an exception instead of falling
                // back to the default.
                6 ->  isContact = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isContact", "isContact", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Created only after endObject, so the no-argument constructor's values stand for every
        // key the input omitted.
        val result = ApiFriendSuggestion()
        if (id_set) result.id = id
        if (name_set) result.name = name
        if (displayName_set) result.displayName = displayName
        if (avatarUrl_set) result.avatarUrl = avatarUrl
        if (avatarMediaId_set) result.avatarMediaId = avatarMediaId
        if (matchingMessage_set) result.matchingMessage = matchingMessage
        // Keeps the constructor's isContact when the key was absent.
        result.isContact = isContact ?: result.isContact
        return result
    }

    /**
     * Every key is written, and isContact always carries a concrete boolean even if it was never
     * received.
     */
    override fun toJson(writer: JsonWriter, value_: ApiFriendSuggestion?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("displayName")
        nullableStringAdapter.toJson(writer, value_.displayName)
        writer.name("avatarUrl")
        nullableStringAdapter.toJson(writer, value_.avatarUrl)
        writer.name("avatarMediaId")
        nullableStringAdapter.toJson(writer, value_.avatarMediaId)
        writer.name("matchingMessage")
        nullableStringAdapter.toJson(writer, value_.matchingMessage)
        writer.name("isContact")
        booleanAdapter.toJson(writer, value_.isContact)
        writer.endObject()
    }
}
