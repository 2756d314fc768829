/*
 * Converts ApiQuestionIRT to and from a JSON object with keys a, b and g, all handled by one Moshi
 * float adapter. Reading walks the object key by key and matches each name to its index in the
 * options table. It throws on an explicit null, skips unknown keys, and then fills a fresh
 * instance. Writing emits all three keys in order and rejects a null object.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiQuestionIRTJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiQuestionIRT>() {
  private val options: JsonReader.Options = JsonReader.Options.of("a", "b", "g")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "a")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ApiQuestionIRT").append(')') }

  override fun fromJson(reader: JsonReader): ApiQuestionIRT {
    var a: Float? = null
    var b: Float? = null
    var g: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Example: {"a": null} throws here, while {} leaves a at 0 because the fallback below
          // keeps the default.
          a = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("a", "a", reader)
        }
        1 -> {
          b = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("b", "b", reader)
        }
        2 -> {
          g = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("g", "g", reader)}
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiQuestionIRT().apply {
        this.a = a ?: this.a
        this.b = b ?: this.b
        this.g = g ?: this.g
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiQuestionIRT?): Unit {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("a")
      floatAdapter.toJson(writer, value_.a)
      writer.name("b")
      floatAdapter.toJson(writer, value_.b)
      writer.name("g")
      floatAdapter.toJson(writer, value_.g)
      writer.endObject()
  }
}
