/*
 * Reads and writes ApiToken as a JSON object with token and refreshToken keys, both read through
 * one shared string adapter. fromJson walks the object, routes each recognized key by its index in
 * the options list, and skips unknown keys with their values. Presence flags make sure only keys
 * that actually appeared are assigned onto the new ApiToken. toJson emits both keys every time, in
 * the same order, writing null for unset values.
 */
package com.jaldevan.balthazar.android.user.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiTokenJsonAdapter : JsonAdapter<ApiToken> {

  /**
   * Index 0 is token and index 1 is refreshToken, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "refreshToken")
  private val nullableStringAdapter: JsonAdapter<String?>

  constructor(moshi: Moshi) {
    // The "token" argument only labels this lookup for Moshi's messages; the same adapter also
    // serves refreshToken.
    nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "token")
  }

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("ApiToken").append(')')
    }

  override fun fromJson(reader: JsonReader): ApiToken {
    var token: String? = null
    var refreshToken: String? = null
    var token_set: Boolean = false
    var refreshToken_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          token = nullableStringAdapter.fromJson(reader)
          token_set = true
        }
        1 -> {
          refreshToken = nullableStringAdapter.fromJson(reader)
          refreshToken_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For input {"token":"a","extra":1}, extra is skipped, token_set is true and refreshToken_set
    // is false, giving token "a" and refreshToken left null by ApiToken's initializer.
    return ApiToken().apply {
      if (token_set) {
        this.token = token
      }
      if (refreshToken_set) {
        this.refreshToken = refreshToken
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiToken?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.name("refreshToken")
    nullableStringAdapter.toJson(writer, value_.refreshToken)
    writer.endObject()
  }
}
