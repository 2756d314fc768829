/*
 * Converts between JSON objects and ApiCoachingObjective through Moshi's streaming reader and
 * writer. fromJson matches each key against a fixed option list and buffers values in locals, then
 * copies them onto a freshly constructed object so that absent keys leave its defaults untouched.
 * toJson writes the four properties back under the same names.
 */
package com.jaldevan.balthazar.android.memberData.coaching.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused", "DEPRECATION", "UNCHECKED_CAST", "RedundantVisibilityModifier")
public class ApiCoachingObjectiveJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiCoachingObjective>() {
  /**
   * The order of these names fixes the indexes that selectName returns, so it must stay aligned
   * with the branches in fromJson.
   */
  private val OPTIONS: JsonReader.Options = JsonReader.Options.of("id", "name", "value", "minutesPerWeek")

  private val NULLABLE_STRING_ADAPTER: JsonAdapter<String?> =
   moshi.adapter(String::class.java, emptySet(), "id")

  private val INT_ADAPTER: JsonAdapter<Int> =
   moshi.adapter(Int::class.java, emptySet(), "minutesPerWeek")

  public override fun toString(): String = "GeneratedJsonAdapter(ApiCoachingObjective)"

  public override fun fromJson(reader: JsonReader): ApiCoachingObjective {
    var id: String? = null
    var name: String? = null
    var value: String? = null
    var minutesPerWeek: Int? = null
    // These flags separate an absent key from an explicit null: {"name":null} sets name to null,
    // while omitting name leaves the constructor's value in place.
    var id_set: Boolean = false
    var name_set: Boolean = false
    var value_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(OPTIONS)) {
        0 -> {
          id = NULLABLE_STRING_ADAPTER.fromJson(reader)
          id_set = true
        }
        1 -> {
          name = NULLABLE_STRING_ADAPTER.fromJson(reader)
          name_set = true
        }
        2 -> {
          value = NULLABLE_STRING_ADAPTER.fromJson(reader)
          value_set = true
        }
        // minutesPerWeek has no flag because a null local already means the key was missing, and a
        // null read from the adapter throws instead.
        3 -> minutesPerWeek = INT_ADAPTER.fromJson(reader) ?:
            throw Util.unexpectedNull("minutesPerWeek", "minutesPerWeek", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiCoachingObjective().apply {
      if (id_set) {
        this.id = id
      }
      if (name_set) {
        this.name = name
      }
      if (value_set) {
        this.value = value
      }
      // Falls back to the object's own value when minutesPerWeek was absent.
      this.minutesPerWeek = minutesPerWeek ?: this.minutesPerWeek
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: ApiCoachingObjective?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written on each call; whether null ones appear depends on the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    NULLABLE_STRING_ADAPTER.toJson(writer, value_.id)
    writer.name("name")
    NULLABLE_STRING_ADAPTER.toJson(writer, value_.name)
    writer.name("value")
    NULLABLE_STRING_ADAPTER.toJson(writer, value_.value)
    writer.name("minutesPerWeek")
    INT_ADAPTER.toJson(writer, value_.minutesPerWeek)
    writer.endObject()
  }
}
