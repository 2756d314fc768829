/*
 * Reads and writes one progress entry of a task status response: a contentType and status pair,
 * both handled by one nullable String adapter. fromJson sets a field only when its key is seen and
 * skips unknown keys. toJson writes both keys, null where unset.
 */
package com.jaldevan.balthazar.android.ai.network.entities

import com.jaldevan.balthazar.android.ai.network.entities.ApiAiTaskStatusResponse.ApiAiTaskStatusProgress
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiAiTaskStatusResponse_ApiAiTaskStatusProgressJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiAiTaskStatusProgress>() {
  /**
   * Index 0 is contentType and index 1 is status, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contentType", "status")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "contentType")

  override fun toString(): String = buildString(69) {
      append("GeneratedJsonAdapter(").append("ApiAiTaskStatusResponse.ApiAiTaskStatusProgress")
        .append(')')
    }

  override fun fromJson(reader: JsonReader): ApiAiTaskStatusProgress {
    var contentType: String? = null
    var status: String? = null
    var contentType_set = false
    var status_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // For example, {"status":"done","x":[1]} gives status "done", skips x including its whole
      // array, and leaves contentType null.
      when (reader.selectName(options)) {
        0 -> {
            contentType = nullableStringAdapter.fromJson(reader)
            contentType_set = true
        }
        1 -> {
            status = nullableStringAdapter.fromJson(reader)
            status_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Values are applied only after endObject, so malformed JSON throws before any
    // ApiAiTaskStatusProgress is returned.
    return ApiAiTaskStatusProgress().apply {
      if (contentType_set) {
        this.contentType = contentType
      }
      if (status_set) {
        this.status = status
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiAiTaskStatusProgress?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contentType")
    nullableStringAdapter.toJson(writer, value_.contentType)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
