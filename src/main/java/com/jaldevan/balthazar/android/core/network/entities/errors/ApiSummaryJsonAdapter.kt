/*
 * Moshi adapter for ApiSummary that reads and writes a JSON object with a single summary key.
 * fromJson keeps the value of "summary" and skips any other key and its value. It sets the field
 * on a new ApiSummary only when the key appeared. toJson writes that one key and throws on a null
 * ApiSummary.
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
class ApiSummaryJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSummary>() {
  private val options: JsonReader.Options = JsonReader.Options.of("summary")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "summary")

  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(")
    append("ApiSummary")
    append(')')
  }

  /**
   * An object without a summary key still parses, giving an ApiSummary whose summary is null.
   */
  override fun fromJson(reader: JsonReader): ApiSummary {
    var summary: String? = null
    var summary_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          summary = nullableStringAdapter.fromJson(reader)
          summary_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiSummary()
    if (summary_set) result.summary = summary
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiSummary?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("summary")
    nullableStringAdapter.toJson(writer, value_.summary)
    writer.endObject()
  }
}
