/*
 * Converts the friends data payload between JSON and ApiFriendsDataResponse. The object's three
 * keys are matched by index, and each value goes to a dedicated nested adapter obtained from Moshi
 * at construction. Friend, media and config decoding therefore happen in those adapters, not here.
 * Only keys seen in the input are assigned to the new instance, and toJson writes all three keys
 * on every non-null call.
 */
package com.jaldevan.balthazar.android.friends.network.entities

import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class ApiFriendsDataResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiFriendsDataResponse>() {
  /**
   * Key order here differs from the property order in ApiFriendsDataResponse: "friends" is 0,
   * "config" is 1 and "medias" is 2, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("friends", "config", "medias")

  /**
   * Types.newParameterizedType builds the List<ApiFriend> type at runtime, since the generic
   * argument is erased from List::class.java.
   */
  private val nullableListOfNullableApiFriendAdapter: JsonAdapter<List<ApiFriend>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiFriend::class.java), emptySet(),
      "friends")

  /**
   * Delegates the nested config object to whatever adapter Moshi provides for ApiFriendsConfig.
   */
  private val nullableApiFriendsConfigAdapter: JsonAdapter<ApiFriendsConfig?> =
      moshi.adapter(ApiFriendsConfig::class.java, emptySet(), "config")

  private val nullableListOfNullableApiMediaAdapter: JsonAdapter<List<ApiMedia>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiMedia::class.java), emptySet(),
      "medias")

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ApiFriendsDataResponse").append(')') }

  public override fun fromJson(reader: JsonReader): ApiFriendsDataResponse {
    var friends: List<ApiFriend>? = null
    var config: ApiFriendsConfig? = null
    var medias: List<ApiMedia>? = null
    var friends_set: Boolean = false
    var medias_set: Boolean = false
    var config_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          friends = nullableListOfNullableApiFriendAdapter.fromJson(reader)
          friends_set = true
        }
        1 -> {
          config = nullableApiFriendsConfigAdapter.fromJson(reader)
          config_set = true
        }
        2 -> {
          medias = nullableListOfNullableApiMediaAdapter.fromJson(reader)
          medias_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Any unrecognised key is dropped together with its whole value, so parsing continues at
          // the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiFriendsDataResponse().apply {
      if (friends_set) {
        this.friends = friends
      }
      if (config_set) {
        this.config = config
      }
      if (medias_set) {
        this.medias = medias
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ApiFriendsDataResponse?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("friends")
    nullableListOfNullableApiFriendAdapter.toJson(writer, value_.friends)
    writer.name("config")
    nullableApiFriendsConfigAdapter.toJson(writer, value_.config)
    writer.name("medias")
    nullableListOfNullableApiMediaAdapter.toJson(writer, value_.medias)
    writer.endObject()
  }
}
