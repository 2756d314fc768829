/*
 * Converts between JSON and ApiMemberTrophies, a class with a no-argument constructor and mutable
 * properties. fromJson first reads all keys, then builds an instance and assigns only the
 * properties whose keys appeared. toJson writes both lists back out.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiMemberTrophiesJsonAdapter(moshi: Moshi) : JsonAdapter<ApiMemberTrophies>() {

  private val options: JsonReader.Options = JsonReader.Options.of("lastYear", "thisYear")

  private val nullableListOfApiTrophyAdapter: JsonAdapter<List<ApiTrophy>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiTrophy::class.java), emptySet(), "lastYear")

  override fun fromJson(reader: JsonReader): ApiMemberTrophies {
    var lastYear: List<ApiTrophy>? = null
    // The Set flags separate an absent key from an explicit null: when absent, the property keeps
    // its emptyList default, and when given as null, the property is overwritten with null.
    var lastYearSet = false
    var thisYear: List<ApiTrophy>? = null
    var thisYearSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          lastYear = nullableListOfApiTrophyAdapter.fromJson(reader)
          lastYearSet = true
        }
        1 -> {
          thisYear = nullableListOfApiTrophyAdapter.fromJson(reader)
          thisYearSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Assignments happen after construction, so a field left unassigned keeps the initializer
    // value from ApiMemberTrophies.
    return ApiMemberTrophies().apply{
      if (lastYearSet) {
        this.lastYear = lastYear
      }
      if (thisYearSet) {
        this.thisYear = thisYear
      }
    }
  }

  /**
   * Both keys are always written; a null list goes through the nullable adapter instead of being
   * skipped.
   */
  override fun toJson(writer: JsonWriter, value_: ApiMemberTrophies?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lastYear")
    nullableListOfApiTrophyAdapter.toJson(writer, value_.lastYear)
    writer.name("thisYear")
    nullableListOfApiTrophyAdapter.toJson(writer, value_.thisYear)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("ApiMemberTrophies").append(')')
  }
}
