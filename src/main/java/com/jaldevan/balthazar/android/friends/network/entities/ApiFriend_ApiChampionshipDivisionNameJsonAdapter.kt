/*
 * Converts between a JSON object and ApiFriend.ApiChampionshipDivisionName through Moshi. Reading
 * walks the object's keys and maps each one to an index through options. Matched values are
 * decoded with one shared nullable String adapter, and the code records which keys appeared. Only
 * those keys are copied onto a freshly constructed instance, so missing keys keep its defaults.
 * Writing emits both keys in a fixed order.
 */
package com.jaldevan.balthazar.android.friends.network.entities

import com.jaldevan.balthazar.android.friends.network.entities.ApiFriend.ApiChampionshipDivisionName
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ApiFriend_ApiChampionshipDivisionNameJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiChampionshipDivisionName>() {
  /**
   * selectName returns a key's position in this list, so "name" is 0 and "icon" is 1; the when
   * branches in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "icon")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  public override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("ApiFriend.ApiChampionshipDivisionName").append(')')
  }

  public override fun fromJson(reader: JsonReader): ApiChampionshipDivisionName {
    var name: String? = null
    var icon: String? = null
    var name_set: Boolean = false
    var icon_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          // If a key repeats in the input, each occurrence overwrites the previous value, so the
          // last one wins.
          name_set = true
        }
        1 -> {
          icon = nullableStringAdapter.fromJson(reader)
          icon_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiChampionshipDivisionName().apply {
      if (name_set) {
        this.name = name
      }
      if (icon_set) {
        this.icon = icon
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ApiChampionshipDivisionName?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value_.icon)
    writer.endObject()
  }
}
