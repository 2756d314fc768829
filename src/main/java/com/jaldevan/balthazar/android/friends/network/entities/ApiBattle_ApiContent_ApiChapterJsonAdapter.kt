/*
 * Converts ApiBattle.ApiContent.ApiChapter to and from a JSON object with a string id and title.
 * fromJson fills a new instance key by key and skips unrecognized names, and toJson writes id then
 * title. A single nullable String adapter from Moshi serves both fields.
 */
package com.jaldevan.balthazar.android.friends.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Reads and writes ApiBattle.ApiContent.ApiChapter (its @JsonClass asks
 * for a generated adapter). A key absent from the JSON keeps the constructor's default.
 */
class ApiBattle_ApiContent_ApiChapterJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiBattle.ApiContent.ApiChapter>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title")

  /**
   * The "id" argument only labels this lookup; the same adapter also reads and writes title.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  override fun toString(): String = "GeneratedJsonAdapter(ApiBattle.ApiContent.ApiChapter)"

  override fun fromJson(reader: JsonReader): ApiBattle.ApiContent.ApiChapter {
    val value = ApiBattle.ApiContent.ApiChapter()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> value.id = nullableStringAdapter.fromJson(reader)
        // The reader accepts numbers where a string is expected, so "title": 5 is stored as "5"; a
        // JSON null stores null.
        1 -> value.title = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return value
  }

  override fun toJson(writer: JsonWriter, value_: ApiBattle.ApiContent.ApiChapter?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
