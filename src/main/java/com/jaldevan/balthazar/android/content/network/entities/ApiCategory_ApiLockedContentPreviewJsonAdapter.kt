/*
 * Converts ApiCategory.ApiLockedContentPreview to and from JSON, reading and writing the two keys
 * enabled and labels. fromJson walks the object key by key, keeps what it finds in locals, then
 * builds a new instance with the no-argument constructor. Unparsed keys keep the class defaults.
 * toJson writes both keys in a fixed order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiCategory_ApiLockedContentPreviewJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiCategory.ApiLockedContentPreview>() {
  /**
   * The order here sets the indices 0 and 1 matched in fromJson; reordering these names would send
   * values to the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enabled", "labels")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "enabled")

  private val nullableListOfNullableStringAdapter: JsonAdapter<List<String?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "labels")

  override fun toString(): String = "GeneratedJsonAdapter(ApiCategory.ApiLockedContentPreview)"

  override fun fromJson(reader: JsonReader): ApiCategory.ApiLockedContentPreview {
    var enabled: Boolean? = null
    var labels: List<String?>? = null
    // Separates a missing labels key from an explicit null, since both leave labels null.
    var labels_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for enabled fails parsing with an error that names the field, rather
        // than falling back to false.
        0 -> enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
            "enabled", reader)
        1 -> {
          labels = nullableListOfNullableStringAdapter.fromJson(reader)
          labels_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"labels":["a",null],"x":1} gives enabled false from the default, labels [a, null],
    // and x skipped.
    return ApiCategory.ApiLockedContentPreview().apply {
      this.enabled = enabled ?: this.enabled
      if (labels_set) {
        this.labels = labels
      }
    }
  }

  /**
   * A null value throws, and callers must wrap the adapter with nullSafe; labels goes through its
   * adapter even when null.
   */
  override fun toJson(writer: JsonWriter, value_: ApiCategory.ApiLockedContentPreview?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.name("labels")
    nullableListOfNullableStringAdapter.toJson(writer, value_.labels)
    writer.endObject()
  }
}
