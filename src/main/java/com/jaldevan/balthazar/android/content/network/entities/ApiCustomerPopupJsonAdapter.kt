/*
 * Converts ApiCustomerPopup to and from a JSON object with Moshi. It handles three nullable
 * strings and a nullable list of ApiCustomerPopupOptin. fromJson reads the keys in any order into
 * locals with one flag per key, then assigns only the flagged ones to a new ApiCustomerPopup.
 * toJson names all four keys in a fixed order. Each list element is handled by whatever adapter
 * moshi supplies for ApiCustomerPopupOptin.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiCustomerPopupJsonAdapter(moshi: Moshi) : JsonAdapter<ApiCustomerPopup>() {
  /**
   * Indices 0 to 3 correspond to the when branches in fromJson, so this list and those branches
   * must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "optinArray",
      "validationLabel", "validationSource")

  /**
   * This adapter is shared by content, validationLabel and validationSource.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "content")

  /**
   * Types.newParameterizedType builds the List<ApiCustomerPopupOptin> type, so moshi returns an
   * adapter that reads a JSON array element by element.
   */
  private val nullableListOfApiCustomerPopupOptinAdapter: JsonAdapter<List<ApiCustomerPopupOptin>?>
      = moshi.adapter(Types.newParameterizedType(List::class.java, ApiCustomerPopupOptin::class.java),
      emptySet(), "optinArray")

  override fun toString(): String {
    // The capacity of 38 equals 21 + 16 + 1 appended characters.
    return buildString(38) {
      append("GeneratedJsonAdapter(").append("ApiCustomerPopup").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): ApiCustomerPopup {
    // The reader must be at an object start; any other token makes beginObject throw.
    reader.beginObject()
    var content: String? = null
    var optinArray: List<ApiCustomerPopupOptin>? = null
    var validationLabel: String? = null
    var validationSource: String? = null
    var contentSet = false
    var optinArraySet = false
    var validationLabelSet = false
    var validationSourceSet = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableStringAdapter.fromJson(reader)
          contentSet = true
        }
        1 -> {
          // [] yields an empty list, and that still marks optinArray as present.
          optinArray = nullableListOfApiCustomerPopupOptinAdapter.fromJson(reader)
          optinArraySet = true
        }
        2 -> {
          validationLabel = nullableStringAdapter.fromJson(reader)
          validationLabelSet = true
        }
        3 -> {
          validationSource = nullableStringAdapter.fromJson(reader)
          validationSourceSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value keeps the reader aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every ApiCustomerPopup default is null, so an absent key and an explicit null end in the
    // same state here. For example, {} and {"content":null} both leave content null.
    return ApiCustomerPopup().apply {
      if (contentSet) {
        this.content = content
      }
      if (optinArraySet) {
        this.optinArray = optinArray
      }
      if (validationLabelSet) {
        this.validationLabel = validationLabel
      }
      if (validationSourceSet) {
        this.validationSource = validationSource
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiCustomerPopup?) {
    // A Kotlin null is refused. Writing JSON null for this type requires a nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)
    writer.name("optinArray")
    // The list, null or not, goes to the list adapter as it is.
    nullableListOfApiCustomerPopupOptinAdapter.toJson(writer, value_.optinArray)
    writer.name("validationLabel")
    nullableStringAdapter.toJson(writer, value_.validationLabel)
    writer.name("validationSource")
    nullableStringAdapter.toJson(writer, value_.validationSource)
    writer.endObject()
  }
}
