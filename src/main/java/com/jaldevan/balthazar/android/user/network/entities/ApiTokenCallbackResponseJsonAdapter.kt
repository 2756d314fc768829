/*
 * Reads and writes ApiTokenCallbackResponse as a JSON object whose only recognized key is
 * deeplink. fromJson skips every other key together with its value. It assigns deeplink only when
 * the key appeared, so an object without it yields a response whose deeplink stays null. toJson
 * always writes the deeplink key, even when its value is null.
 */
package com.jaldevan.balthazar.android.user.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiTokenCallbackResponseJsonAdapter : JsonAdapter<ApiTokenCallbackResponse> {

  private val options: JsonReader.Options = JsonReader.Options.of("deeplink")
  private val nullableStringAdapter: JsonAdapter<String?>

  constructor(moshi: Moshi) {
    nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "deeplink")
  }

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ApiTokenCallbackResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): ApiTokenCallbackResponse {
    var deeplink: String? = null
    var deeplink_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for deeplink and -1 for any other name without consuming it, which is
      // why the -1 branch must skip the name before skipping the value.
      when (reader.selectName(options)) {
        0 -> {
          deeplink = nullableStringAdapter.fromJson(reader)
          deeplink_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiTokenCallbackResponse()
    if (deeplink_set) {
      result.deeplink = deeplink
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiTokenCallbackResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deeplink")
    nullableStringAdapter.toJson(writer, value_.deeplink)
    writer.endObject()
  }
}
