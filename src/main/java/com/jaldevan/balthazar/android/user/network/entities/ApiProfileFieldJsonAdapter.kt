/*
 * Converts JSON objects to and from ApiProfileField through Moshi's streaming reader and writer,
 * using adapters fetched once from the Moshi instance in the constructor. fromJson matches each
 * key to an index in a fixed option list and reads the value with the matching adapter. It records
 * which keys appeared, and only those are assigned onto a freshly constructed ApiProfileField, so
 * absent keys keep whatever the class initializes. toJson writes all four keys in a fixed order,
 * including those whose property is null.
 */
package com.jaldevan.balthazar.android.user.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiProfileFieldJsonAdapter : JsonAdapter<ApiProfileField> {

  /**
   * The when branches in fromJson rely on this order, name=0, label=1, value=2, valueId=3, so
   * reordering these names without the branches would send values to the wrong properties.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("name", "label", "value", "valueId")
  private val nullableStringAdapter: JsonAdapter<String?>
  private val nullableAnyAdapter: JsonAdapter<Any?>

  constructor(moshi: Moshi) {
    nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "name")
    // value and valueId are requested as Any, so the parsed result takes whatever shape the JSON
    // holds, such as a string, number, map or list, rather than a fixed type.
    nullableAnyAdapter = moshi.adapter<Any?>(Any::class.java, emptySet(), "value")
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ApiProfileField").append(')')
    }

  override fun fromJson(reader: JsonReader): ApiProfileField {
    var name: String? = null
    var label: String? = null
    var value: Any? = null
    var valueId: Any? = null
    var name_set: Boolean = false
    var label_set: Boolean = false
    var value_set: Boolean = false
    var valueId_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          name_set = true
        }
        1 -> {
          label = nullableStringAdapter.fromJson(reader)
          label_set = true
        }
        2 -> {
          value = nullableAnyAdapter.fromJson(reader)
          value_set = true
        }
        3 -> {
          valueId = nullableAnyAdapter.fromJson(reader)
          valueId_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that was present assigns whatever its adapter returned, including null, while a
    // missing key leaves the property untouched.
    return ApiProfileField().apply {
      if (name_set) {
        this.name = name
      }
      if (label_set) {
        this.label = label
      }
      if (value_set) {
        this.value = value
      }
      if (valueId_set) {
        this.valueId = valueId
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiProfileField?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.name("value")
    nullableAnyAdapter.toJson(writer, value_.value)
    writer.name("valueId")
    nullableAnyAdapter.toJson(writer, value_.valueId)
    writer.endObject()
  }
}
