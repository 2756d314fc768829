/*
 * Converts ApiFormSubFieldOption to and from a JSON object holding two nullable strings, name and
 * value, both read and written through one shared String adapter. fromJson records which keys
 * appeared and copies only those onto a new instance, while toJson always writes both keys.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ApiFormSubFieldOptionJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiFormSubFieldOption>() {
  /**
   * Index 0 is name and 1 is value in the when below, so reordering these strings would swap the
   * two fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "value")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ApiFormSubFieldOption").append(')') }

  override fun fromJson(reader: JsonReader): ApiFormSubFieldOption {
    reader.beginObject()
    var name: String? = null
    var nameSet = false

    var value: String? = null
    // Like nameSet, this keeps the default from ApiFormSubFieldOption() when the key is missing
    // but lets an explicit null through.
    var valueSet = false

    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          nameSet = true
        }
        1 -> {
          value = nullableStringAdapter.fromJson(reader)
          valueSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader aligned on the next key, so any
          // extra keys in the input are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiFormSubFieldOption().apply {
      if (nameSet) {
        this.name = name
      }
      if (valueSet) {
        this.value = value
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiFormSubFieldOption?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)

    writer.name("value")
    nullableStringAdapter.toJson(writer, value_.value)

    writer.endObject()
  }
}
