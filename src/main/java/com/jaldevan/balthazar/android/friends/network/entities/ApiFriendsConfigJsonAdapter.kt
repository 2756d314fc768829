/*
 * Reads and writes ApiFriendsConfig as JSON through Moshi. fromJson matches keys by index against
 * options, decodes both values with a shared nullable String adapter, and tracks for each key
 * whether it was present. toJson writes both properties in the order invitationUrl, then
 * invitationShareMessage.
 */
package com.jaldevan.balthazar.android.friends.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ApiFriendsConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiFriendsConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("invitationUrl",
      "invitationShareMessage")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "invitationUrl")

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ApiFriendsConfig").append(')') }

  public override fun fromJson(reader: JsonReader): ApiFriendsConfig {
    var invitationUrl: String? = null
    var invitationShareMessage: String? = null
    // The _set flags separate an absent key from an explicit null: {"invitationUrl":null} assigns
    // null, while {} leaves whatever the no-arg constructor set.
    var invitationUrl_set: Boolean = false
    var invitationShareMessage_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          invitationUrl = nullableStringAdapter.fromJson(reader)
          invitationUrl_set = true
        }
        1 -> {
          invitationShareMessage = nullableStringAdapter.fromJson(reader)
          invitationShareMessage_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, nested arrays or objects included, so the next
          // hasNext call sees the following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiFriendsConfig().apply {
      if (invitationUrl_set) {
        this.invitationUrl = invitationUrl
      }
      if (invitationShareMessage_set) {
        this.invitationShareMessage = invitationShareMessage
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ApiFriendsConfig?): Unit {
    // Null input is rejected here instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("invitationUrl")
    nullableStringAdapter.toJson(writer, value_.invitationUrl)
    writer.name("invitationShareMessage")
    nullableStringAdapter.toJson(writer, value_.invitationShareMessage)
    writer.endObject()
  }
}
