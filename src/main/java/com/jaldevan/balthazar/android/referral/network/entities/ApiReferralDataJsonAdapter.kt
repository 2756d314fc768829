/*
 * Maps a JSON object with the keys referralCode, referFriend and referredFriends to and from
 * ApiReferralData, using one value adapter per key that is taken from Moshi at construction.
 * fromJson fills local variables and copies them onto a fresh ApiReferralData only after the
 * object closes. toJson writes the three keys in a fixed order.
 */
package com.jaldevan.balthazar.android.referral.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiReferralDataJsonAdapter(moshi: Moshi) : JsonAdapter<ApiReferralData>() {
    /**
     * selectName returns a key's position in this list, so the order here must match the 0, 1 and
     * 2 branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("referralCode", "referFriend", "referredFriends")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "referralCode")

    private val referFriendAdapter: JsonAdapter<ApiReferFriendsSection?> =
        moshi.adapter(ApiReferFriendsSection::class.java, emptySet(), "referFriend")

    private val referredFriendsAdapter: JsonAdapter<ApiReferredFriendsSection?> =
        moshi.adapter(ApiReferredFriendsSection::class.java, emptySet(), "referredFriends")

    /**
     * The capacity 37 is the exact output length: 21 characters of prefix, 15 for the type name
     * and 1 for the closing bracket.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(")
        append("ApiReferralData")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ApiReferralData {
        var referralCode: String? = null
        var referFriend: ApiReferFriendsSection? = null
        var referredFriends: ApiReferredFriendsSection? = null
        // These flags record which keys appeared. An absent key keeps whatever default
        // ApiReferralData has, while a present key overwrites it even when its adapter returns
        // null.
        var referralCode_set = false
        var referFriend_set = false
        var referredFriends_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    referralCode = stringAdapter.fromJson(reader)
                    referralCode_set = true
                }
                1 -> {
                    referFriend = referFriendAdapter.fromJson(reader)
                    referFriend_set = true
                }
                2 -> {
                    referredFriends = referredFriendsAdapter.fromJson(reader)
                    referredFriends_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well keeps the reader on the next name. If a known key
                    // appears twice, the later value simply overwrites the local variable.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiReferralData()
        if (referralCode_set) {
            result.referralCode = referralCode
        }
        if (referFriend_set) {
            result.referFriend = referFriend
        }
        if (referredFriends_set) {
            result.referredFriends = referredFriends
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ApiReferralData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("referralCode")
        stringAdapter.toJson(writer, value_.referralCode)
        writer.name("referFriend")
        referFriendAdapter.toJson(writer, value_.referFriend)
        writer.name("referredFriends")
        referredFriendsAdapter.toJson(writer, value_.referredFriends)
        writer.endObject()
    }
}
