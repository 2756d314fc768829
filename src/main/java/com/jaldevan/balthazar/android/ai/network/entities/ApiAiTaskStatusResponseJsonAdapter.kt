/*
 * Converts ApiAiTaskStatusResponse to and from JSON. One nullable String adapter handles status,
 * chapterId and progressionPourcentage. A List adapter reads the progress array, passing each
 * element to the ApiAiTaskStatusProgress adapter that Moshi finds. fromJson gathers values into
 * locals with presence flags and then builds the object, while toJson writes all four keys in a
 * fixed order, null where unset.
 */
package com.jaldevan.balthazar.android.ai.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiAiTaskStatusResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiAiTaskStatusResponse>() {
  /**
   * Option indices 0 to 3 match the branches in fromJson. The JSON key keeps the spelling
   * progressionPourcentage, so a key spelled any other way is skipped as unknown.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "chapterId", "progress",
      "progressionPourcentage")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "status")

  /**
   * A JSON null for progress yields null, and a null element inside the array stays as a null
   * entry in the list.
   */
  private val nullableListOfApiAiTaskStatusProgressAdapter:
      JsonAdapter<List<ApiAiTaskStatusResponse.ApiAiTaskStatusProgress?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiAiTaskStatusResponse.ApiAiTaskStatusProgress::class.java), emptySet(), "progress")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ApiAiTaskStatusResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): ApiAiTaskStatusResponse {
    var status: String? = null
    var chapterId: String? = null
    var progress: List<ApiAiTaskStatusResponse.ApiAiTaskStatusProgress?>? = null
    var progressionPourcentage: String? = null
    var status_set = false
    var chapterId_set = false
    var progress_set = false
    var progressionPourcentage_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            status = nullableStringAdapter.fromJson(reader)
            status_set = true
        }
        1 -> {
            chapterId = nullableStringAdapter.fromJson(reader)
            chapterId_set = true
        }
        2 -> {
            progress = nullableListOfApiAiTaskStatusProgressAdapter.fromJson(reader)
            progress_set = true
        }
        3 -> {
            // This field is read as a string. A JSON number such as 42 comes back as "42", because
            // the String adapter reads with nextString, which accepts numbers.
            progressionPourcentage = nullableStringAdapter.fromJson(reader)
            progressionPourcentage_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiAiTaskStatusResponse().apply {
      if (status_set) {
        this.status = status
      }
      if (chapterId_set) {
        this.chapterId = chapterId
      }
      if (progress_set) {
        this.progress = progress
      }
      if (progressionPourcentage_set) {
        this.progressionPourcentage = progressionPourcentage
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiAiTaskStatusResponse?) {
    // A null top-level value is rejected. Wrapping the adapter with nullSafe allows JSON null
    // instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("chapterId")
    nullableStringAdapter.toJson(writer, value_.chapterId)
    writer.name("progress")
    nullableListOfApiAiTaskStatusProgressAdapter.toJson(writer, value_.progress)
    writer.name("progressionPourcentage")
    nullableStringAdapter.toJson(writer, value_.progressionPourcentage)
    writer.endObject()
  }
}
