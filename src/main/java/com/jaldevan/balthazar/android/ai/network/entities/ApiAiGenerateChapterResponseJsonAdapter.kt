/*
 * Converts ApiAiGenerateChapterResponse to and from a JSON object with Moshi. fromJson reads each
 * known key into a local and copies it onto a new instance only if that key appeared. toJson
 * always writes both keys, writing null for any field that is null.
 */
package com.jaldevan.balthazar.android.ai.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiAiGenerateChapterResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiAiGenerateChapterResponse>() {
  /**
   * The position of each name here decides its branch in fromJson: 0 is taskId and 1 is chapterId.
   * Reordering this list means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("taskId", "chapterId")

  /**
   * One String adapter serves both fields, since both are nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "taskId")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ApiAiGenerateChapterResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): ApiAiGenerateChapterResponse {
    var taskId: String? = null
    var chapterId: String? = null
    // The _set flags tell a key sent as JSON null apart from a missing key. Either way the field
    // ends up null, because its default is null.
    var taskId_set = false
    var chapterId_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options, such as an extra "status" key. That
      // name and its value are then skipped, so unknown fields do not fail parsing.
      when (reader.selectName(options)) {
        0 -> {
            taskId = nullableStringAdapter.fromJson(reader)
            taskId_set = true
        }
        1 -> {
            chapterId = nullableStringAdapter.fromJson(reader)
            chapterId_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiAiGenerateChapterResponse().apply {
      if (taskId_set) {
        this.taskId = taskId
      }
      if (chapterId_set) {
        this.chapterId = chapterId
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiAiGenerateChapterResponse?) {
    if (value_ == null) {
      // A null top-level value is rejected here. Wrapping the adapter with nullSafe writes JSON
      // null instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("taskId")
    nullableStringAdapter.toJson(writer, value_.taskId)
    writer.name("chapterId")
    nullableStringAdapter.toJson(writer, value_.chapterId)
    writer.endObject()
  }
}
