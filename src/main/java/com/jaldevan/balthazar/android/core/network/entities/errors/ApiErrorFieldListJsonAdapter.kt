package com.jaldevan.balthazar.android.core.network.entities.errors

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ```
 * // {
 * // 	"email": {
 * // 		"message": "Adresse e-mail déjà prise"
 * // 	}
 * // }
 * ```
 */
class ApiErrorFieldListJsonAdapter(moshi: Moshi) : JsonAdapter<ApiErrorFieldList>() {

  private val options: JsonReader.Options = JsonReader.Options.of("email")

  /**
   * The object under "email" is read as one ApiErrorField, for example {"message": "..."}.
   */
  private val nullableApiErrorFieldAdapter: JsonAdapter<ApiErrorField?> =
      moshi.adapter(ApiErrorField::class.java, emptySet(), "errorField")

  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(")
    append("ApiErrorFieldList")
    append(')')
  }

  override fun fromJson(reader: JsonReader): ApiErrorFieldList {
    var errorField: ApiErrorField? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> errorField = nullableApiErrorFieldAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiErrorFieldList()
    // When "email" is absent or null, errorField stays null.
    result.errorField = errorField
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiErrorFieldList?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    // "email" is always written, as null when there is no field error.
    nullableApiErrorFieldAdapter.toJson(writer, value_.errorField)
    writer.endObject()
  }
}
