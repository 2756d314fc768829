/*
 * Moshi adapter that reads and writes an ApiChild as a JSON object with id, type and contentType
 * keys. fromJson matches each name against a fixed options table, reads each value with a shared
 * nullable String adapter and records which keys it saw. Only after the object closes does it
 * build the ApiChild and copy in the values it saw. toJson writes the three keys in a fixed order
 * and rejects a null ApiChild.
 */
package com.jaldevan.balthazar.android.core.network.entities.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ```
 * // {
 * // 	"name": "id",
 * // 	"value": "d5f50a34-018b-4195-97d9-79134c54b73d"
 * // 	},
 * // 	{
 * // 	"name": "type",
 * // 	"value": "Bloc"
 * // 	},
 * // 	{
 * // 	"name": "contentType",
 * // 	"value": null
 * // 	}
 * // ]
 * ```
 */
class ApiChildJsonAdapter(moshi: Moshi) : JsonAdapter<ApiChild>() {
  /**
   * Indices in this table are what selectName returns: 0 for id, 1 for type, 2 for contentType,
   * and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "contentType")

  /**
   * One nullable String adapter serves all three fields, so a JSON null is accepted for each of
   * them.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  override fun toString(): String = buildString(30) {
    append("GeneratedJsonAdapter(").append("ApiChild").append(')')
  }

  override fun fromJson(reader: JsonReader): ApiChild {
    var id: String? = null
    var type: String? = null
    var contentType: String? = null
    // The _set flags let a key that appears with a null value still be assigned, while missing
    // keys leave the ApiChild defaults untouched.
    var id_set = false
    var type_set = false
    var contentType_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            id = nullableStringAdapter.fromJson(reader)
            id_set = true
        }
        1 -> {
            type = nullableStringAdapter.fromJson(reader)
            type_set = true
        }
        2 -> {
            contentType = nullableStringAdapter.fromJson(reader)
            contentType_set = true
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiChild()
    if (id_set) result.id = id
    if (type_set) result.type = type
    if (contentType_set) result.contentType = contentType
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiChild?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("contentType")
    nullableStringAdapter.toJson(writer, value_.contentType)
    writer.endObject()
  }
}
