/*
 * Converts SearchAppConfig to and from JSON and enforces its non-null constructor parameters while
 * parsing. fromJson reads keys in any order into nullable locals, skips unknown names, and builds
 * the data class only after endObject, so every required key must appear somewhere in the object.
 * A required key that is present with a null value fails at once with unexpectedNull, and one that
 * never appears fails at the end with missingProperty. Only indexName may be null or absent.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SearchAppConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchAppConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("searchKey", "indexName",
      "hitsPerPage", "facets")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "searchKey")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "indexName")

  /**
   * Int::class.java is the primitive int type, unlike the boxed javaObjectType used for nullable
   * ints elsewhere.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "hitsPerPage")

  private val listOfAlgoliaFacetAdapter: JsonAdapter<List<AlgoliaFacet>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AlgoliaFacet::class.java),
      emptySet(), "facets")


  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SearchAppConfig").append(')') }

  /**
   * No presence flags are kept here: a local that is still null at the end means its key never
   * appeared. For example, {"searchKey":"k","facets":[]} leaves hitsPerPage null, and construction
   * throws missingProperty for hitsPerPage.
   */
  override fun fromJson(reader: JsonReader): SearchAppConfig {
    var searchKey: String? = null
    var indexName: String? = null
    var hitsPerPage: Int? = null
    var facets: List<AlgoliaFacet>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          searchKey = stringAdapter.fromJson(reader)
          if (searchKey == null) {
            throw Util.unexpectedNull("searchKey", "searchKey", reader)
          }
        }
        1 -> {
          indexName = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          hitsPerPage = intAdapter.fromJson(reader)
          if (hitsPerPage == null) {
            throw Util.unexpectedNull("hitsPerPage", "hitsPerPage", reader)
          }
        }
        3 -> {
          facets = listOfAlgoliaFacetAdapter.fromJson(reader)
          if (facets == null) {
            throw Util.unexpectedNull("facets", "facets", reader)
          }
        }
      }
    }
    reader.endObject()
    return SearchAppConfig(
        searchKey = searchKey ?: throw Util.missingProperty("searchKey", "searchKey", reader),
        indexName = indexName,
        hitsPerPage = hitsPerPage ?: throw Util.missingProperty("hitsPerPage", "hitsPerPage",
            reader),
        facets = facets ?: throw Util.missingProperty("facets", "facets", reader)
    )
  }

  /**
   * All four names are always written in options order, and indexName is handed to its adapter
   * unchanged, including null.
   */
  override fun toJson(writer: JsonWriter, value_: SearchAppConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("searchKey")
    stringAdapter.toJson(writer, value_.searchKey)
    writer.name("indexName")
    nullableStringAdapter.toJson(writer, value_.indexName)
    writer.name("hitsPerPage")
    intAdapter.toJson(writer, value_.hitsPerPage)
    writer.name("facets")
    listOfAlgoliaFacetAdapter.toJson(writer, value_.facets)
    writer.endObject()
  }
}
