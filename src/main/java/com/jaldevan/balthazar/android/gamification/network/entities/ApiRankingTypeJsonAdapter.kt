/*
 * Converts ApiRankingType to and from JSON with Moshi, using one non-null String adapter for all
 * three properties. fromJson collects values into nullable locals, then builds a fresh instance
 * and overwrites only the properties whose keys appeared, so absent keys keep the empty-string
 * defaults. toJson always writes all three keys in declaration order.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiRankingTypeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiRankingType>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "label", "iconMediaId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "name")

  override fun toString(): String = "GeneratedJsonAdapter(ApiRankingType)"

  override fun fromJson(reader: JsonReader): ApiRankingType {
    var name: String? = null
    var label: String? = null
    var iconMediaId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any of the three keys is rejected with the exception from
        // Util.unexpectedNull instead of being stored.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label",
            reader)
        2 -> iconMediaId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconMediaId",
            "iconMediaId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiRankingType().apply {
      // The elvis falls back to the constructor default: {"label":"Top"} gives label Top and
      // leaves name and iconMediaId at their defaults.
      this.name = name ?: this.name
      this.label = label ?: this.label
      this.iconMediaId = iconMediaId ?: this.iconMediaId
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiRankingType?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("label")
    stringAdapter.toJson(writer, value_.label)
    writer.name("iconMediaId")
    stringAdapter.toJson(writer, value_.iconMediaId)
    writer.endObject()
  }
}
