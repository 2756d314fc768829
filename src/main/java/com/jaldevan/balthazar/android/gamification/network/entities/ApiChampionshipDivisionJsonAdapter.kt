/*
 * Converts ApiChampionshipDivision objects to and from JSON objects holding the string members
 * "title" and "icon". fromJson reads the members in any order, records which ones were present,
 * and assigns only those onto a fresh instance from the no-argument constructor, so absent keys
 * keep that constructor's values. toJson always writes both keys, including nulls, and both
 * directions share one nullable String adapter.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiChampionshipDivisionJsonAdapter(moshi: Moshi) : JsonAdapter<ApiChampionshipDivision>() {
  /**
   * The index of each name here is what selectName returns, so branch 0 is "title" and branch 1 is
   * "icon"; reordering the names requires reordering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "icon")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ApiChampionshipDivision").append(')') }

  public override fun fromJson(reader: JsonReader): ApiChampionshipDivision {
    var title: String? = null
    var icon: String? = null
    var seenTitle: Boolean = false
    var seenIcon: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          seenTitle = true
        }
        1 -> {
          icon = nullableStringAdapter.fromJson(reader)
          seenIcon = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiChampionshipDivision().apply {
      // The seen flags separate an explicit JSON null, which is assigned and overwrites the
      // property, from a missing key, which leaves the property untouched.
      if (seenTitle) {
        this.title = title
      }
      if (seenIcon) {
        this.icon = icon
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ApiChampionshipDivision?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value_.icon)
    writer.endObject()
  }
}
