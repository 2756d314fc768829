/*
 * Parses and writes one Validity object. url and error go through a shared nullable String
 * adapter, and isValid goes through a nullable Boolean adapter. fromJson collects values into
 * locals, then copies onto a fresh Validity only those whose keys were seen. toJson writes all
 * three keys in a fixed order.
 */
package com.jaldevan.balthazar.android.ai.network.entities

import com.jaldevan.balthazar.android.ai.network.entities.ApiAiModerateResponse.Validity
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiAiModerateResponse_ValidityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Validity>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "isValid", "error")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  /**
   * javaObjectType requests the boxed Boolean, so a JSON null maps to null instead of failing as
   * it would for a primitive boolean.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isValid")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("ApiAiModerateResponse.Validity").append(')')
    }

  override fun fromJson(reader: JsonReader): Validity {
    var url: String? = null
    var isValid: Boolean? = null
    var error: String? = null
    var url_set = false
    var isValid_set = false
    // These flags record which keys appeared. Because Validity's fields start as null, a missing
    // key and an explicit null give the same result.
    var error_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 2 maps to error. For example, {"isValid":true,"foo":1} sets isValid, skips foo and
      // leaves url and error null.
      when (reader.selectName(options)) {
        0 -> {
            url = nullableStringAdapter.fromJson(reader)
            url_set = true
        }
        1 -> {
            isValid = nullableBooleanAdapter.fromJson(reader)
            isValid_set = true
        }
        2 -> {
            error = nullableStringAdapter.fromJson(reader)
            error_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Validity().apply {
      if (url_set) {
        this.url = url
      }
      if (isValid_set) {
        this.isValid = isValid
      }
      if (error_set) {
        this.error = error
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: Validity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("isValid")
    nullableBooleanAdapter.toJson(writer, value_.isValid)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
