/*
 * Converts ApiQuizIRT to and from JSON with the keys midResponsesArray and thresholds. It passes
 * the map to a Moshi map adapter and the thresholds to the adapter Moshi resolves for
 * ApiIRTThresholds. Both fields are nullable, so reading keeps a separate _set flag for each key
 * to tell a key present with null from a key that was absent. Unknown keys are skipped.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiQuizIRTJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiQuizIRT>() {
  private val options: JsonReader.Options = JsonReader.Options.of("midResponsesArray", "thresholds")

  private val nullableMapOfStringIntAdapter: JsonAdapter<Map<String, Int>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Integer::class.javaObjectType), emptySet(), "midResponsesArray")

  private val nullableApiIRTThresholdsAdapter: JsonAdapter<ApiQuizIRT.ApiIRTThresholds?> =
      moshi.adapter(ApiQuizIRT.ApiIRTThresholds::class.java, emptySet(), "thresholds")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ApiQuizIRT").append(')') }

  override fun fromJson(reader: JsonReader): ApiQuizIRT {
    var midResponsesArray: Map<String, Int>? = null
    var thresholds: ApiQuizIRT.ApiIRTThresholds? = null
    var midResponsesArray_set = false
    var thresholds_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          midResponsesArray = nullableMapOfStringIntAdapter.fromJson(reader)
          midResponsesArray_set = true
        }
        1 -> {
          thresholds = nullableApiIRTThresholdsAdapter.fromJson(reader)
          thresholds_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiQuizIRT().apply {
      // The value is assigned only when its key appeared, otherwise the property's own initial
      // value stays. Both properties start as null, so an absent key and an explicit null give the
      // same result.
      if(midResponsesArray_set){
          this.midResponsesArray = midResponsesArray
      }
      if(thresholds_set){
          this.thresholds = thresholds
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiQuizIRT?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("midResponsesArray")
    nullableMapOfStringIntAdapter.toJson(writer, value_.midResponsesArray)
    writer.name("thresholds")
    nullableApiIRTThresholdsAdapter.toJson(writer, value_.thresholds)
    writer.endObject()
  }
}
