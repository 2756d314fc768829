/*
 * Moshi adapter for ApiErrorField, an object holding a single message string. fromJson scans the
 * object, keeps the value of "message" and skips every other key along with its value. It then
 * builds the ApiErrorField and sets message only if that key was present. toJson writes just the
 * message key and throws on a null ApiErrorField.
 */
package com.jaldevan.balthazar.android.core.network.entities.errors

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ```
 * // "{\"email\":{\"message\":\"Adresse e-mail déjà prise\"}}"
 * ```
 */
class ApiErrorFieldJsonAdapter(moshi: Moshi) : JsonAdapter<ApiErrorField>() {

  /**
   * selectName returns 0 only for "message"; every other name gives -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message")

  private val nullableStringAdapter: JsonAdapter<String?> =
          moshi.adapter(String::class.java, emptySet(), "message")

  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(")
    append("ApiErrorField")
    append(')')
  }

  override fun fromJson(reader: JsonReader): ApiErrorField {
    var message: String? = null
    var message_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          message = nullableStringAdapter.fromJson(reader)
          message_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiErrorField()
    // A missing key leaves the ApiErrorField default in place, while an explicit null still
    // overwrites it.
    if (message_set) {
      result.message = message
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiErrorField?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
