/*
 * Converts the premium pack popup of a library book between JSON and
 * ApiLibraryBook.PremiumPackPopup with Moshi. Reading keeps each recognised value in a local, plus
 * a flag saying whether its key appeared, and only after the closing brace copies the seen values
 * onto a new popup. Writing emits all four keys in a fixed order through the same two delegate
 * adapters.
 */
package com.jaldevan.balthazar.android.library.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ApiLibraryBook_PremiumPackPopupJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiLibraryBook.PremiumPackPopup>() {
  /**
   * The order of these names fixes the indexes that selectName returns, so the when branches must
   * match it: categoryId is 0 and enabled is 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("categoryId", "title", "message",
      "enabled")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "categoryId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enabled")

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("ApiLibraryBook.PremiumPackPopup").append(')') }

  override fun fromJson(reader: JsonReader): ApiLibraryBook.PremiumPackPopup {
    var categoryId: String? = null
    // The flag tells a missing key from an explicit JSON null: {"categoryId": null} sets the
    // property to null, while {} keeps the popup's initial value.
    var categoryId_set: Boolean = false

    var title: String? = null
    var title_set: Boolean = false

    var message: String? = null
    var message_set: Boolean = false

    var enabled: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          categoryId = nullableStringAdapter.fromJson(reader)
          categoryId_set = true
        }
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          title_set = true
        }
        2 -> {
          message = nullableStringAdapter.fromJson(reader)
          message_set = true
        }
        // enabled has no flag because it never accepts null; a null result throws the exception
        // built by Util.unexpectedNull, which names the property and the reader path.
        3 -> enabled = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("enabled", "enabled", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiLibraryBook.PremiumPackPopup().apply {
      if (categoryId_set) {
        this.categoryId = categoryId
      }
      if (title_set) {
        this.title = title
      }
      if (message_set) {
        this.message = message
      }
      // If the enabled key was absent, the local is still null and the popup keeps its own initial
      // value.
      this.enabled = enabled ?: this.enabled
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiLibraryBook.PremiumPackPopup?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("categoryId")
    nullableStringAdapter.toJson(writer, value_.categoryId)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.endObject()
  }
}
