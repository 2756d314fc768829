/*
 * Maps JSON objects with contentHtml and mediaId keys to ApiExerciceItemHtmlWithMedia and back.
 * fromJson records which keys appeared, so an explicit null overwrites a property while a missing
 * key leaves it null from the constructor. toJson writes both keys in a fixed order and refuses a
 * null value.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiExerciceItemHtmlWithMediaJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiExerciceItemHtmlWithMedia>() {
  /**
   * Index 0 is contentHtml and index 1 is mediaId, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contentHtml", "mediaId")

  /**
   * A single adapter serves both properties because both are nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "contentHtml")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ApiExerciceItemHtmlWithMedia").append(')') }

  override fun fromJson(reader: JsonReader): ApiExerciceItemHtmlWithMedia {
    reader.beginObject()
    var contentHtml: String? = null
    var mediaId: String? = null
    var contentHtml_set = false
    var mediaId_set = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // contentHtml
            contentHtml = nullableStringAdapter.fromJson(reader)
            contentHtml_set = true
        }
        1 -> {
            // mediaId
            mediaId = nullableStringAdapter.fromJson(reader)
            mediaId_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are dropped together with their values, so extra fields in the input do
          // not stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"mediaId":"m1","extra":5} yields contentHtml null and mediaId "m1".
    return ApiExerciceItemHtmlWithMedia().apply {
      if (contentHtml_set) {
        this.contentHtml = contentHtml
      }
      if (mediaId_set) {
        this.mediaId = mediaId
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiExerciceItemHtmlWithMedia?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contentHtml")
    nullableStringAdapter.toJson(writer, value_.contentHtml)
    writer.name("mediaId")
    nullableStringAdapter.toJson(writer, value_.mediaId)
    writer.endObject()
  }
}
