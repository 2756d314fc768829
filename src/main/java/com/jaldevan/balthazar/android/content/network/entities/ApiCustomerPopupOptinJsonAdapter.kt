/*
 * Converts ApiCustomerPopupOptin to and from a JSON object with label and source strings, using
 * Moshi. fromJson consumes exactly one object, skips unknown keys, and assigns only the keys it
 * met to a new instance. toJson writes both keys in order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiCustomerPopupOptinJsonAdapter(moshi: Moshi) : JsonAdapter<ApiCustomerPopupOptin>() {
  /**
   * Index 0 is label and index 1 is source, which the when branches below rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("label", "source")

  /**
   * A single nullable String adapter serves both fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "label")

  override fun toString(): String {
    // The capacity of 43 equals 21 + 21 + 1 appended characters.
    return buildString(43) {
      append("GeneratedJsonAdapter(").append("ApiCustomerPopupOptin").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): ApiCustomerPopupOptin {
    reader.beginObject()
    var label: String? = null
    var source: String? = null
    // The flags keep constructor defaults for keys that never appear. {"source":"x"} sets only
    // source.
    var labelSet = false
    var sourceSet = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          label = nullableStringAdapter.fromJson(reader)
          labelSet = true
        }
        1 -> {
          source = nullableStringAdapter.fromJson(reader)
          sourceSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The object is built only after the whole JSON object has been read.
    return ApiCustomerPopupOptin().apply {
      if (labelSet) {
        this.label = label
      }
      if (sourceSet) {
        this.source = source
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiCustomerPopupOptin?) {
    // A Kotlin null is refused here rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Both keys are always named, label first, even when their values are null.
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.name("source")
    nullableStringAdapter.toJson(writer, value_.source)
    writer.endObject()
  }
}
