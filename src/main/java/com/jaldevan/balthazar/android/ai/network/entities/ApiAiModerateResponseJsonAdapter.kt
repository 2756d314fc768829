/*
 * Reads and writes ApiAiModerateResponse as a JSON object. Each nested Validity is handed to the
 * Validity adapter that Moshi supplies, and the fileUrlsInput array goes to a List adapter built
 * over it. fromJson keeps only recognized keys, and toJson writes both keys even when they are
 * null.
 */
package com.jaldevan.balthazar.android.ai.network.entities

import com.jaldevan.balthazar.android.ai.network.entities.ApiAiModerateResponse.Validity
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiAiModerateResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiAiModerateResponse>() {
  /**
   * Positions 0 and 1 here match the branches of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userInput", "fileUrlsInput")

  private val nullableValidityAdapter: JsonAdapter<Validity?> =
      moshi.adapter(Validity::class.java, emptySet(), "userInput")

  /**
   * Types.newParameterizedType builds the List<Validity> type, so Moshi returns a collection
   * adapter that reads each array element with the Validity adapter. A JSON null in place of the
   * array yields null.
   */
  private val nullableListOfNullableValidityAdapter: JsonAdapter<List<Validity?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      Validity::class.java), emptySet(), "fileUrlsInput")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ApiAiModerateResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): ApiAiModerateResponse {
    var userInput: Validity? = null
    var fileUrlsInput: List<Validity?>? = null
    var userInput_set = false
    var fileUrlsInput_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys not in options give -1 and are skipped. If a key is repeated, the later value
      // overwrites the earlier one, since the last read wins.
      when (reader.selectName(options)) {
        0 -> {
            userInput = nullableValidityAdapter.fromJson(reader)
            userInput_set = true
        }
        1 -> {
            fileUrlsInput = nullableListOfNullableValidityAdapter.fromJson(reader)
            fileUrlsInput_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiAiModerateResponse().apply {
      if (userInput_set) {
        this.userInput = userInput
      }
      if (fileUrlsInput_set) {
        this.fileUrlsInput = fileUrlsInput
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiAiModerateResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userInput")
    nullableValidityAdapter.toJson(writer, value_.userInput)
    writer.name("fileUrlsInput")
    nullableListOfNullableValidityAdapter.toJson(writer, value_.fileUrlsInput)
    writer.endObject()
  }
}
