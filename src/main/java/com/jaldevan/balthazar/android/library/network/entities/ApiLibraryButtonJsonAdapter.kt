/*
 * Converts library buttons, with three optional string properties, between JSON and
 * ApiLibraryButton. fromJson records which keys appeared and copies only those onto a new button,
 * while toJson writes all three keys in the same order as the options list.
 */
package com.jaldevan.balthazar.android.library.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ApiLibraryButtonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiLibraryButton>() {
  /**
   * selectName maps title, message and mediaId to 0, 1 and 2, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "message", "mediaId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ApiLibraryButton").append(')') }

  override fun fromJson(reader: JsonReader): ApiLibraryButton {
    var title: String? = null
    var title_set: Boolean = false

    var message: String? = null
    var message_set: Boolean = false

    var mediaId: String? = null
    var mediaId_set: Boolean = false

    // Each flag records presence, so {"mediaId": null} sets mediaId to null, while a body without
    // it keeps the initial value.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          title_set = true
        }
        1 -> {
          message = nullableStringAdapter.fromJson(reader)
          message_set = true
        }
        2 -> {
          mediaId = nullableStringAdapter.fromJson(reader)
          mediaId_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unrecognised key is skipped together with its value, whatever that value's shape.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiLibraryButton().apply {
      if (title_set) {
        this.title = title
      }
      if (message_set) {
        this.message = message
      }
      if (mediaId_set) {
        this.mediaId = mediaId
      }
    }
  }

  /**
   * A null argument throws at once; nullable writing needs the nullSafe() wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: ApiLibraryButton?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("mediaId")
    nullableStringAdapter.toJson(writer, value_.mediaId)
    writer.endObject()
  }
}
