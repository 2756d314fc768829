/*
 * Converts ApiParcoursupDataConfig to and from a JSON object through Moshi, handing each of its
 * four properties to an adapter taken from the Moshi instance at construction. fromJson walks the
 * object key by key and matches each name against a fixed options table by index. It keeps each
 * recognised value in a local with a presence flag, and only after the object ends copies the
 * flagged values onto a new instance. toJson writes the same four names in table order through the
 * same adapters, and no property is required in either direction.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiParcoursupDataConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiParcoursupDataConfig>() {
  /**
   * The index order here drives the when branches in fromJson (0 maxSelectableFormations, 1
   * disclaimer, 2 searchFormationConfig, 3 refreshProfilingSteps), so names and branch numbers
   * must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("maxSelectableFormations",
      "disclaimer", "searchFormationConfig", "refreshProfilingSteps")

  /**
   * javaObjectType asks Moshi for the boxed Integer adapter, which accepts a JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "maxSelectableFormations")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "disclaimer")

  private val nullableSearchAppConfigAdapter: JsonAdapter<SearchAppConfig?> =
      moshi.adapter(SearchAppConfig::class.java, emptySet(), "searchFormationConfig")

  private val nullableListOfNullableStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "refreshProfilingSteps")


  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ApiParcoursupDataConfig").append(')') }

  override fun fromJson(reader: JsonReader): ApiParcoursupDataConfig {
    var maxSelectableFormations: Int? = null
    var disclaimer: String? = null
    var searchFormationConfig: SearchAppConfig? = null
    var refreshProfilingSteps: List<String>? = null
    // A flag becomes 1 when its key appears, even with a JSON null value; a repeated key
    // overwrites the local, so its last occurrence wins.
    var hasMaxSelectableFormations = 0

    var hasDisclaimer = 0

    var hasSearchFormationConfig = 0

    var hasRefreshProfilingSteps = 0


    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          maxSelectableFormations = nullableIntAdapter.fromJson(reader)
          hasMaxSelectableFormations = 1
        }
        1 -> {
          disclaimer = nullableStringAdapter.fromJson(reader)
          hasDisclaimer = 1
        }
        2 -> {
          searchFormationConfig = nullableSearchAppConfigAdapter.fromJson(reader)
          hasSearchFormationConfig = 1
        }
        3 -> {
          refreshProfilingSteps = nullableListOfNullableStringAdapter.fromJson(reader)
          hasRefreshProfilingSteps = 1
        }
      }
    }
    reader.endObject()
    // Only flagged fields are assigned, so an absent key keeps the no-arg constructor's default,
    // which is null for all four.
    val result = ApiParcoursupDataConfig()
    if (hasMaxSelectableFormations != 0) {
      result.maxSelectableFormations = maxSelectableFormations
    }
    if (hasDisclaimer != 0) {
      result.disclaimer = disclaimer
    }
    if (hasSearchFormationConfig != 0) {
      result.searchFormationConfig = searchFormationConfig
    }
    if (hasRefreshProfilingSteps != 0) {
      result.refreshProfilingSteps = refreshProfilingSteps
    }
    return result
  }

  /**
   * Throws rather than writing JSON null for a null instance; wrap this adapter with nullSafe()
   * when null must be written.
   */
  override fun toJson(writer: JsonWriter, value_: ApiParcoursupDataConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("maxSelectableFormations")
    nullableIntAdapter.toJson(writer, value_.maxSelectableFormations)
    writer.name("disclaimer")
    nullableStringAdapter.toJson(writer, value_.disclaimer)
    writer.name("searchFormationConfig")
    nullableSearchAppConfigAdapter.toJson(writer, value_.searchFormationConfig)
    writer.name("refreshProfilingSteps")
    nullableListOfNullableStringAdapter.toJson(writer, value_.refreshProfilingSteps)
    writer.endObject()
  }
}
