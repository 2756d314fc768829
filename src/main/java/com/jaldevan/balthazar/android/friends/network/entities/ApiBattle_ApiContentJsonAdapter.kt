/*
 * Converts ApiBattle.ApiContent to and from a JSON object holding two lists. fromJson starts from
 * a fresh instance and, key by key, lets the options table choose the list adapter, skipping names
 * it doesn't know. toJson writes disciplines then exerciseItems. Both list adapters are obtained
 * from Moshi once, when this adapter is built, and reused for every call.
 */
package com.jaldevan.balthazar.android.friends.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Reads and writes ApiBattle.ApiContent (its @JsonClass asks for a generated adapter). A key
 * absent from the JSON keeps the constructor's default.
 */
class ApiBattle_ApiContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiBattle.ApiContent>() {
  /**
   * The position of each name here is what the when branches in fromJson match: 0 is disciplines,
   * 1 is exerciseItems. Reordering this list changes which field gets which value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("disciplines", "exerciseItems")

  private val disciplinesAdapter: JsonAdapter<List<ApiBattle.ApiContent.ApiDiscipline>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiBattle.ApiContent.ApiDiscipline::class.java), emptySet(), "disciplines")
  private val exerciseItemsAdapter: JsonAdapter<List<ApiBattle.ApiContent.ApiExerciseItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiBattle.ApiContent.ApiExerciseItem::class.java), emptySet(), "exerciseItems")

  override fun toString(): String = "GeneratedJsonAdapter(ApiBattle.ApiContent)"

  override fun fromJson(reader: JsonReader): ApiBattle.ApiContent {
    val value = ApiBattle.ApiContent()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key is simply assigned again, so its last occurrence wins, and a JSON null
        // replaces the default with null.
        0 -> value.disciplines = disciplinesAdapter.fromJson(reader)
        1 -> value.exerciseItems = exerciseItemsAdapter.fromJson(reader)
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

  override fun toJson(writer: JsonWriter, value_: ApiBattle.ApiContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("disciplines")
    disciplinesAdapter.toJson(writer, value_.disciplines)
    writer.name("exerciseItems")
    exerciseItemsAdapter.toJson(writer, value_.exerciseItems)
    writer.endObject()
  }
}
