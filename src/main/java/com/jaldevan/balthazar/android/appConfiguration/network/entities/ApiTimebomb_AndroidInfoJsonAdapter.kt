/*
 * Maps ApiTimebomb.AndroidInfo to and from a JSON object of seven string fields, all read and
 * written through one shared nullable String adapter. fromJson matches each key against the
 * options table by index, stores recognised values in locals with presence flags and skips unknown
 * keys. After endObject it copies only the flagged values onto a new AndroidInfo. toJson writes
 * the seven names in the same fixed order. No value is parsed further: version, startdate and
 * enddate stay raw strings.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiTimebomb_AndroidInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiTimebomb.AndroidInfo>() {
  /**
   * Positions 0 to 6 select the branches in fromJson, so cloudinary is 0 and enddate is 6;
   * reordering names here requires renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cloudinary", "title",
      "description", "url", "version", "startdate", "enddate")

  /**
   * Although it is requested under the name "cloudinary", this one adapter serves all seven fields
   * because they share the type String?.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cloudinary")


  /**
   * Capacity 45 matches the output: 21 prefix characters, 23 for ApiTimebomb.AndroidInfo and 1 for
   * the parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ApiTimebomb.AndroidInfo").append(')') }

  override fun fromJson(reader: JsonReader): ApiTimebomb.AndroidInfo {
    var cloudinary: String? = null
    var title: String? = null
    var description: String? = null
    var url: String? = null
    var version: String? = null
    var startdate: String? = null
    var enddate: String? = null
    // A flag set to 1 means the key appeared, even with a null value; an absent key leaves that
    // AndroidInfo property at its constructor default.
    var hasCloudinary = 0

    var hasTitle = 0

    var hasDescription = 0

    var hasUrl = 0

    var hasVersion = 0

    var hasStartdate = 0

    var hasEnddate = 0


    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          cloudinary = nullableStringAdapter.fromJson(reader)
          hasCloudinary = 1
        }
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          hasTitle = 1
        }
        2 -> {
          description = nullableStringAdapter.fromJson(reader)
          hasDescription = 1
        }
        3 -> {
          url = nullableStringAdapter.fromJson(reader)
          hasUrl = 1
        }
        4 -> {
          version = nullableStringAdapter.fromJson(reader)
          hasVersion = 1
        }
        5 -> {
          startdate = nullableStringAdapter.fromJson(reader)
          hasStartdate = 1
        }
        6 -> {
          enddate = nullableStringAdapter.fromJson(reader)
          hasEnddate = 1
        }
      }
    }
    reader.endObject()
    val result = ApiTimebomb.AndroidInfo()
    if (hasCloudinary != 0) {
      result.cloudinary = cloudinary
    }
    if (hasTitle != 0) {
      result.title = title
    }
    if (hasDescription != 0) {
      result.description = description
    }
    if (hasUrl != 0) {
      result.url = url
    }
    if (hasVersion != 0) {
      result.version = version
    }
    if (hasStartdate != 0) {
      result.startdate = startdate
    }
    if (hasEnddate != 0) {
      result.enddate = enddate
    }
    return result
  }

  /**
   * A null instance throws rather than being written as JSON null; wrap this adapter with
   * nullSafe() if a null value must be written.
   */
  override fun toJson(writer: JsonWriter, value_: ApiTimebomb.AndroidInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cloudinary")
    nullableStringAdapter.toJson(writer, value_.cloudinary)

      writer.name("title")
      nullableStringAdapter.toJson(writer, value_.title)
      writer.name("description")
      nullableStringAdapter.toJson(writer, value_.description)
      writer.name("url")
      nullableStringAdapter.toJson(writer, value_.url)
      writer.name("version")
      nullableStringAdapter.toJson(writer, value_.version)
      writer.name("startdate")
      nullableStringAdapter.toJson(writer, value_.startdate)
      writer.name("enddate")
      nullableStringAdapter.toJson(writer, value_.enddate)
      writer.endObject()
  }
}
