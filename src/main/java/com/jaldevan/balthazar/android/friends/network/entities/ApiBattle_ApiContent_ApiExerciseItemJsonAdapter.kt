/*
 * Converts ApiBattle.ApiContent.ApiExerciseItem to and from a JSON object of four string ids.
 * fromJson fills a new instance from each known key and skips unknown ones. toJson writes id,
 * exerciseId, chapterId and disciplineId in that order. One nullable String adapter from Moshi
 * handles all four.
 */
package com.jaldevan.balthazar.android.friends.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Reads and writes ApiBattle.ApiContent.ApiExerciseItem (its @JsonClass asks
 * for a generated adapter). A key absent from the JSON keeps the constructor's default.
 */
class ApiBattle_ApiContent_ApiExerciseItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiBattle.ApiContent.ApiExerciseItem>() {
  /**
   * The when in fromJson relies on this order: 0 id, 1 exerciseId, 2 chapterId, 3 disciplineId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "exerciseId", "chapterId", "disciplineId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  override fun toString(): String = "GeneratedJsonAdapter(ApiBattle.ApiContent.ApiExerciseItem)"

  override fun fromJson(reader: JsonReader): ApiBattle.ApiContent.ApiExerciseItem {
    val value = ApiBattle.ApiContent.ApiExerciseItem()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> value.id = nullableStringAdapter.fromJson(reader)
        // A numeric id is read as a string, so "exerciseId": 42 becomes "42", and on writing it
        // goes out as the string "42".
        1 -> value.exerciseId = nullableStringAdapter.fromJson(reader)
        2 -> value.chapterId = nullableStringAdapter.fromJson(reader)
        3 -> value.disciplineId = nullableStringAdapter.fromJson(reader)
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

  override fun toJson(writer: JsonWriter, value_: ApiBattle.ApiContent.ApiExerciseItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("exerciseId")
    nullableStringAdapter.toJson(writer, value_.exerciseId)
    writer.name("chapterId")
    nullableStringAdapter.toJson(writer, value_.chapterId)
    writer.name("disciplineId")
    nullableStringAdapter.toJson(writer, value_.disciplineId)
    writer.endObject()
  }
}
