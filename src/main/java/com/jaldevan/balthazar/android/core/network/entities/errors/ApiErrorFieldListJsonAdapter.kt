package com.jaldevan.balthazar.android.core.network.entities.errors

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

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
   * The map is read as String keys to ApiErrorField values, for example {"message": "..."} under
   * each key.
   */
  private val mapOfStringApiErrorFieldAdapter: JsonAdapter<Map<String, ApiErrorField>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
              ApiErrorField::class.java),
          emptySet(), "errorFieldMap")

  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(")
    append("ApiErrorFieldList")
    append(')')
  }

  override fun fromJson(reader: JsonReader): ApiErrorFieldList {
    var errorFieldMap: Map<String, ApiErrorField>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null under "email" throws, because the map property is not nullable, while a
        // missing "email" key is allowed.
        0 -> errorFieldMap = mapOfStringApiErrorFieldAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("errorFieldMap", "email", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiErrorFieldList()
    // When "email" is absent, the empty HashMap from the constructor is kept, so errorFieldMap is
    // never null.
    result.errorFieldMap = errorFieldMap ?: result.errorFieldMap
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiErrorFieldList?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    // The map is always written under "email", even when it is empty.
    mapOfStringApiErrorFieldAdapter.toJson(writer, value_.errorFieldMap)
    writer.endObject()
  }
}
