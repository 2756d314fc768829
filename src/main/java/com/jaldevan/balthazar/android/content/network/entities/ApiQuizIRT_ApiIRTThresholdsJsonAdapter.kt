/*
 * Converts ApiQuizIRT.ApiIRTThresholds to and from a JSON object with keys high and low, both
 * handled by one Moshi float adapter. Reading skips unknown keys, throws on an explicit null for
 * either key, and fills a fresh instance, so a missing key leaves that threshold at its zero
 * default. Writing emits high then low and rejects a null object.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiQuizIRT_ApiIRTThresholdsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiQuizIRT.ApiIRTThresholds>() {
  private val options: JsonReader.Options = JsonReader.Options.of("high", "low")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "high")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("ApiQuizIRT.ApiIRTThresholds").append(')') }

  override fun fromJson(reader: JsonReader): ApiQuizIRT.ApiIRTThresholds {
    var high: Float? = null
    var low: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          high = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("high", "high", reader)
        }
        1 -> {
          low = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("low", "low", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiQuizIRT.ApiIRTThresholds().apply {
        // Example: {"low": 0.4} produces high = 0 and low = 0.4.
        this.high = high ?: this.high
        this.low = low ?: this.low
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiQuizIRT.ApiIRTThresholds?): Unit {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("high")
      floatAdapter.toJson(writer, value_.high)
      writer.name("low")
      floatAdapter.toJson(writer, value_.low)
      writer.endObject()
  }
}
