/*
 * Moshi adapter for ApiReferFriendsShare, mapping four string keys (title, buttonText, message and
 * shareMessage) to the same-named properties. fromJson loops over the object and routes each key
 * by its index in options. It skips unknown keys along with their values, then copies only the
 * keys it saw onto a new instance. toJson requires a non-null value and writes the four keys in a
 * fixed order.
 */
package com.jaldevan.balthazar.android.referral.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiReferFriendsShareJsonAdapter(moshi: Moshi) : JsonAdapter<ApiReferFriendsShare>() {
  /**
   * selectName returns the position here (0 title, 1 buttonText, 2 message, 3 shareMessage), and
   * the when below relies on these indices.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title","buttonText","message","shareMessage")

  /**
   * Shared by all four fields, even though its name argument mentions only title.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  /**
   * 42 is the exact length: 21 for GeneratedJsonAdapter(, 20 for ApiReferFriendsShare and 1 for
   * the parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ApiReferFriendsShare").append(')')
    }

  override fun fromJson(reader: JsonReader): ApiReferFriendsShare {
    var title: String? = null
    var buttonText: String? = null
    var message: String? = null
    var shareMessage: String? = null
    var titleSet: Boolean = false
    var buttonTextSet: Boolean = false
    var messageSet: Boolean = false
    var shareMessageSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          titleSet = true
        }
        1 -> {
          buttonText = nullableStringAdapter.fromJson(reader)
          buttonTextSet = true
        }
        2 -> {
          message = nullableStringAdapter.fromJson(reader)
          messageSet = true
        }
        3 -> {
          shareMessage = nullableStringAdapter.fromJson(reader)
          shareMessageSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiReferFriendsShare()
    if (titleSet) {
      result.title = title
    }
    if (buttonTextSet) {
      result.buttonText = buttonText
    }
    if (messageSet) {
      result.message = message
    }
    if (shareMessageSet) {
      result.shareMessage = shareMessage
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiReferFriendsShare?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("buttonText")
    nullableStringAdapter.toJson(writer, value_.buttonText)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("shareMessage")
    nullableStringAdapter.toJson(writer, value_.shareMessage)
    writer.endObject()
  }
}
