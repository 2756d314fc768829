/*
 * Reads and writes ApiTimebomb as a JSON object with one recognised key, "android", whose value
 * goes through the Moshi adapter for ApiTimebomb.AndroidInfo; every other key is skipped. A
 * missing key leaves the property at ApiTimebomb's constructor default, while a present key is
 * assigned even when its value is null.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiTimebombJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiTimebomb>() {
  private val options: JsonReader.Options = JsonReader.Options.of("android")

  private val nullableAndroidInfoAdapter: JsonAdapter<ApiTimebomb.AndroidInfo?> =
      moshi.adapter(ApiTimebomb.AndroidInfo::class.java, emptySet(), "android")


  /**
   * Capacity 33 is the exact output length: 21 for "GeneratedJsonAdapter(", 11 for ApiTimebomb and
   * 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ApiTimebomb").append(')') }

  override fun fromJson(reader: JsonReader): ApiTimebomb {
    var android: ApiTimebomb.AndroidInfo? = null
    var hasAndroid = 0


    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          android = nullableAndroidInfoAdapter.fromJson(reader)
          hasAndroid = 1
        }
      }
    }
    reader.endObject()
    val result = ApiTimebomb()
    if (hasAndroid != 0) {
      result.android = android
    }
    return result
  }

  /**
   * A null instance throws instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: ApiTimebomb?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("android")
    nullableAndroidInfoAdapter.toJson(writer, value_.android)
    writer.endObject()
  }
}
