/*
 * Converts ApiCustomerInfoWebsiteButton to and from a JSON object holding label and url strings,
 * using Moshi. fromJson records which of the two keys appeared, skips unknown keys, and copies
 * only the recorded ones onto a fresh instance. toJson writes both keys.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiCustomerInfoWebsiteButtonJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiCustomerInfoWebsiteButton>() {
  /**
   * Index 0 is label and index 1 is url, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("label", "url")

  /**
   * A single adapter serves both fields, since each is a nullable String.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "label")

  override fun toString(): String {
    // The capacity of 50 equals 21 + 28 + 1 appended characters.
    return buildString(50) {
      append("GeneratedJsonAdapter(").append("ApiCustomerInfoWebsiteButton").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): ApiCustomerInfoWebsiteButton {
    reader.beginObject()
    var label: String? = null
    var url: String? = null
    // {"url":null} sets url to null and leaves label at its default, while {} changes neither
    // field.
    var labelSet = false
    var urlSet = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          label = nullableStringAdapter.fromJson(reader)
          labelSet = true
        }
        1 -> {
          url = nullableStringAdapter.fromJson(reader)
          urlSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The instance is created only after endObject, so a malformed object throws before anything
    // is assigned.
    return ApiCustomerInfoWebsiteButton().apply {
      if (labelSet) {
        this.label = label
      }
      if (urlSet) {
        this.url = url
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiCustomerInfoWebsiteButton?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The key order is fixed: label, then url.
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
