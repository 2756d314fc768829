/*
 * Maps ApiPostFormSelectWithSubFields to and from a JSON object with the keys id and subfieldIds.
 * fromJson tracks which of the two keys appeared and sets only those on a new instance, so a
 * missing key keeps its constructor default of null. toJson writes both keys every time.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class ApiPostFormSelectWithSubFieldsJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiPostFormSelectWithSubFields>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "subfieldIds")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * The list type is built at runtime with Types.newParameterizedType because a List<String> class
   * literal loses its element type under erasure.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "subfieldIds")

  /**
   * A capacity of 52 is the exact length of the result: 21 characters of prefix, 30 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("ApiPostFormSelectWithSubFields").append(')') }

  override fun fromJson(reader: JsonReader): ApiPostFormSelectWithSubFields {
    reader.beginObject()
    var id: String? = null
    var idSet = false

    var subfieldIds: List<String>? = null
    var subfieldIdsSet = false

    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          idSet = true
        }
        1 -> {
          subfieldIds = nullableListOfStringAdapter.fromJson(reader)
          subfieldIdsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiPostFormSelectWithSubFields().apply {
      if (idSet) {
        this.id = id
      }
      if (subfieldIdsSet) {
        this.subfieldIds = subfieldIds
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiPostFormSelectWithSubFields?) {
    if (value_ == null) {
      // Null input is refused; wrapping this adapter with nullSafe() makes it write JSON null
      // instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)

    writer.name("subfieldIds")
    nullableListOfStringAdapter.toJson(writer, value_.subfieldIds)

    writer.endObject()
  }
}
