/*
 * Converts ApiBattle.ApiContent.ApiDiscipline to and from JSON: three string fields plus a list of
 * ApiChapter objects. fromJson fills a new instance, mapping each known key through options to its
 * adapter and skipping the rest. toJson writes id, title, mediaIcon and chapters in that order.
 * The three strings share one String adapter, while chapters uses a list adapter that hands each
 * element to Moshi's adapter for ApiChapter.
 */
package com.jaldevan.balthazar.android.friends.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Reads and writes ApiBattle.ApiContent.ApiDiscipline (its @JsonClass asks
 * for a generated adapter). A key absent from the JSON keeps the constructor's default.
 */
class ApiBattle_ApiContent_ApiDisciplineJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiBattle.ApiContent.ApiDiscipline>() {
  /**
   * Positions 0 to 3 here match the when branches in fromJson one for one.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "mediaIcon", "chapters")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")
  private val chaptersAdapter: JsonAdapter<List<ApiBattle.ApiContent.ApiChapter>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiBattle.ApiContent.ApiChapter::class.java), emptySet(), "chapters")

  override fun toString(): String = "GeneratedJsonAdapter(ApiBattle.ApiContent.ApiDiscipline)"

  override fun fromJson(reader: JsonReader): ApiBattle.ApiContent.ApiDiscipline {
    val value = ApiBattle.ApiContent.ApiDiscipline()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> value.id = nullableStringAdapter.fromJson(reader)
        1 -> value.title = nullableStringAdapter.fromJson(reader)
        2 -> value.mediaIcon = nullableStringAdapter.fromJson(reader)
        3 -> value.chapters = chaptersAdapter.fromJson(reader)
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

  override fun toJson(writer: JsonWriter, value_: ApiBattle.ApiContent.ApiDiscipline?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("mediaIcon")
    nullableStringAdapter.toJson(writer, value_.mediaIcon)
    writer.name("chapters")
    // With the writer's default of not serializing nulls, a null chapters, or any null string
    // above, leaves its key out of the output instead of writing null.
    chaptersAdapter.toJson(writer, value_.chapters)
    writer.endObject()
  }
}
