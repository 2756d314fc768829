/*
 * Converts ApiReferredFriendsSection to and from a JSON object with title, list and
 * wonTextMessage. List items and the nested texts object go to adapters taken from Moshi at
 * construction. Parsing gathers values in local variables and then sets only the keys that were
 * present on a new section, so the class defaults survive for missing keys. Writing emits all
 * three keys in the same order.
 */
package com.jaldevan.balthazar.android.referral.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiReferredFriendsSectionJsonAdapter(moshi: Moshi) : JsonAdapter<ApiReferredFriendsSection>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "list", "wonTextMessage")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Building the parameterized List<ApiReferredFriend> type makes Moshi decode each array
     * element as an ApiReferredFriend instead of as a plain map.
     */
    private val listAdapter: JsonAdapter<List<ApiReferredFriend>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ApiReferredFriend::class.java),
            emptySet(),
            "list"
        )

    private val wonTextMessageAdapter: JsonAdapter<ApiReferredFriendsWonTexts?> =
        moshi.adapter(ApiReferredFriendsWonTexts::class.java, emptySet(), "wonTextMessage")

    /**
     * 47 is the exact length: 21 prefix characters, 25 for the type name and 1 for the bracket.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(")
        append("ApiReferredFriendsSection")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ApiReferredFriendsSection {
        var title: String? = null
        var list: List<ApiReferredFriend>? = null
        var wonTextMessage: ApiReferredFriendsWonTexts? = null
        var title_set = false
        var list_set = false
        var wonTextMessage_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    title_set = true
                }
                1 -> {
                    list = listAdapter.fromJson(reader)
                    list_set = true
                }
                2 -> {
                    wonTextMessage = wonTextMessageAdapter.fromJson(reader)
                    wonTextMessage_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiReferredFriendsSection()
        if (title_set) {
            result.title = title
        }
        // For {"title":"x"}, list keeps its emptyList default. For {"list":null}, it is
        // overwritten by whatever listAdapter returns for that null.
        if (list_set) {
            result.list = list
        }
        if (wonTextMessage_set) {
            result.wonTextMessage = wonTextMessage
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ApiReferredFriendsSection?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name is written immediately before its value, so every value adapter must write
        // exactly one JSON value.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("list")
        listAdapter.toJson(writer, value_.list)
        writer.name("wonTextMessage")
        wonTextMessageAdapter.toJson(writer, value_.wonTextMessage)
        writer.endObject()
    }
}
