/*
 * Moshi adapter for ApiError, the body that convertErrorBody reads from failed HTTP responses
 * before ApiErrorMapper turns it into an Error. fromJson reads error and summary as nullable
 * strings, hands errorFields to a nested ApiErrorFieldList adapter and skips any other key. Values
 * are held in locals and copied into a new ApiError only for keys that appeared. toJson writes all
 * three keys in order and rejects a null ApiError.
 */
package com.jaldevan.balthazar.android.core.network.entities.errors

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ```
 * // {
 * // 	"error": "Bad Request",
 * // 	"summary": "{\"email\":{\"message\":\"Adresse e-mail déjà prise\"}}"
 * // }
 * ```
 */
class ApiErrorJsonAdapter(moshi: Moshi) : JsonAdapter<ApiError>() {
  /**
   * selectName gives 0 for error, 1 for summary and 2 for errorFields.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("error", "summary", "errorFields")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "error")

  /**
   * errorFields is a nested object, so reading it is delegated to the ApiErrorFieldList adapter
   * from Moshi; a JSON null there yields a null ApiErrorFieldList.
   */
  private val nullableApiErrorFieldListAdapter: JsonAdapter<ApiErrorFieldList?> =
      moshi.adapter(ApiErrorFieldList::class.java, emptySet(), "errorFields")

  override fun toString(): String = buildString(30) {
    append("GeneratedJsonAdapter(")
    append("ApiError")
    append(')')
  }

  override fun fromJson(reader: JsonReader): ApiError {
    var error: String? = null
    var summary: String? = null
    var errorFields: ApiErrorFieldList? = null
    var error_set = false
    var summary_set = false
    var errorFields_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            error = nullableStringAdapter.fromJson(reader)
            error_set = true
        }
        1 -> {
            // summary stays a raw string even when it holds JSON text; it is not parsed into an
            // ApiErrorFieldList here.
            summary = nullableStringAdapter.fromJson(reader)
            summary_set = true
        }
        2 -> {
            errorFields = nullableApiErrorFieldListAdapter.fromJson(reader)
            errorFields_set = true
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiError()
    if (error_set) result.error = error
    if (summary_set) result.summary = summary
    if (errorFields_set) result.errorFields = errorFields
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiError?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.name("summary")
    nullableStringAdapter.toJson(writer, value_.summary)
    writer.name("errorFields")
    nullableApiErrorFieldListAdapter.toJson(writer, value_.errorFields)
    writer.endObject()
  }
}
