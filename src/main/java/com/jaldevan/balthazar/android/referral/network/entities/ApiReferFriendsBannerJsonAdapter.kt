/*
 * Moshi adapter converting ApiReferFriendsBanner to and from a JSON object with the string keys
 * mediaId and mediaUrl. fromJson reads keys into locals and copies only the keys it saw onto a
 * fresh instance. toJson rejects null and writes both keys in a fixed order.
 */
package com.jaldevan.balthazar.android.referral.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiReferFriendsBannerJsonAdapter(moshi: Moshi) : JsonAdapter<ApiReferFriendsBanner>() {
  /**
   * Order matters: selectName returns 0 for mediaId and 1 for mediaUrl, and the when branches
   * below rely on these indices.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mediaId","mediaUrl")

  /**
   * One nullable String adapter serves both fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "mediaId")

  /**
   * Capacity 43 is the exact length of GeneratedJsonAdapter(ApiReferFriendsBanner): 21 + 21 + 1
   * characters.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ApiReferFriendsBanner").append(')')
    }

  override fun fromJson(reader: JsonReader): ApiReferFriendsBanner {
    var mediaId: String? = null
    var mediaUrl: String? = null
    var mediaIdSet: Boolean = false
    var mediaUrlSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is read again, so its last value wins.
      when (reader.selectName(options)) {
        0 -> {
          mediaId = nullableStringAdapter.fromJson(reader)
          mediaIdSet = true
        }
        1 -> {
          mediaUrl = nullableStringAdapter.fromJson(reader)
          mediaUrlSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiReferFriendsBanner()
    // The Set flags separate an explicit JSON null, which is assigned, from a missing key, which
    // leaves the property's initial value.
    if (mediaIdSet) {
      result.mediaId = mediaId
    }
    if (mediaUrlSet) {
      result.mediaUrl = mediaUrl
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiReferFriendsBanner?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mediaId")
    nullableStringAdapter.toJson(writer, value_.mediaId)
    writer.name("mediaUrl")
    nullableStringAdapter.toJson(writer, value_.mediaUrl)
    writer.endObject()
  }
}
