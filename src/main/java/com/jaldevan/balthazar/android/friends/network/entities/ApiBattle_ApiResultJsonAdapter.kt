/*
 * Converts ApiBattle.ApiResult to and from JSON: a status string, a float score, an integer
 * maximum and a String-keyed map. fromJson fills a new instance through one adapter per field and
 * skips unknown keys. toJson writes the four keys in a fixed order. Each adapter is resolved from
 * Moshi once and reused.
 */
package com.jaldevan.balthazar.android.friends.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Reads and writes ApiBattle.ApiResult (its @JsonClass asks for a generated adapter). A key
 * absent from the JSON keeps the constructor's default.
 */
class ApiBattle_ApiResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiBattle.ApiResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "points", "maxPoints", "progressionsByExerciseItem")

  private val statusAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "status")
  /**
   * Boxed Float, so a JSON null can be stored; 15.5 reads as 15.5f.
   */
  private val pointsAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "points")
  /**
   * Boxed Int. An integral number such as 10 reads fine, but 10.5 makes Moshi throw
   * JsonDataException instead of truncating.
   */
  private val maxPointsAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "maxPoints")
  /**
   * Values go through Moshi's Object adapter, so numbers arrive as Double, objects as maps and
   * arrays as lists; {"a": 3} stores 3.0.
   */
  private val progressionsByExerciseItemAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "progressionsByExerciseItem")

  override fun toString(): String = "GeneratedJsonAdapter(ApiBattle.ApiResult)"

  override fun fromJson(reader: JsonReader): ApiBattle.ApiResult {
    val value = ApiBattle.ApiResult()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> value.status = statusAdapter.fromJson(reader)
        1 -> value.points = pointsAdapter.fromJson(reader)
        2 -> value.maxPoints = maxPointsAdapter.fromJson(reader)
        3 -> value.progressionsByExerciseItem = progressionsByExerciseItemAdapter.fromJson(reader)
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

  override fun toJson(writer: JsonWriter, value_: ApiBattle.ApiResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.name("points")
    pointsAdapter.toJson(writer, value_.points)
    writer.name("maxPoints")
    maxPointsAdapter.toJson(writer, value_.maxPoints)
    writer.name("progressionsByExerciseItem")
    progressionsByExerciseItemAdapter.toJson(writer, value_.progressionsByExerciseItem)
    writer.endObject()
  }
}
