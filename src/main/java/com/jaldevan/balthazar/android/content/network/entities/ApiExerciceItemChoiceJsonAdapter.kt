/*
 * Converts JSON objects to and from ApiExerciceItemChoice using Moshi. fromJson reads each known
 * key into a local variable and, for the nullable ones, records whether the key appeared. It then
 * creates a default instance and overwrites only the properties whose keys were present, so
 * missing keys keep the class defaults. The nested dimensionTest object is handed to the adapter
 * the Moshi instance returns for the config type. toJson writes all four keys in a fixed order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiExerciceItemChoiceJsonAdapter(moshi: Moshi) : JsonAdapter<ApiExerciceItemChoice>() {
  /**
   * The index order here must match the when branches in fromJson: id is 0, contentHtml 1,
   * isCorrect 2 and dimensionTest 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "contentHtml", "isCorrect",
      "dimensionTest")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * A primitive boolean adapter, so a null result for isCorrect is rejected rather than stored.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isCorrect")

  private val nullableApiExerciceItemChoiceimensionTestConfigAdapter:
      JsonAdapter<ApiExerciceItemChoice.ApiExerciceItemChoiceimensionTestConfig?> =
          moshi.adapter(ApiExerciceItemChoice.ApiExerciceItemChoiceimensionTestConfig::class.java,
              emptySet(), "dimensionTest")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ApiExerciceItemChoice").append(')') }

  override fun fromJson(reader: JsonReader): ApiExerciceItemChoice {
    reader.beginObject()
    var id: String? = null
    var contentHtml: String? = null
    var isCorrect: Boolean? = null
    var dimensionTest:
        ApiExerciceItemChoice.ApiExerciceItemChoiceimensionTestConfig? = null
    // These flags separate a key sent with an explicit null, which clears the property, from a key
    // that is absent, which leaves the default in place.
    var id_set = false
    var contentHtml_set = false
    var dimensionTest_set = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // id
            id = nullableStringAdapter.fromJson(reader)
            id_set = true
        }
        1 -> {
            // contentHtml
            contentHtml = nullableStringAdapter.fromJson(reader)
            contentHtml_set = true
        }
        2 -> {
            // isCorrect
            isCorrect = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCorrect",
                "isCorrect", reader)
        }
        3 -> {
            // dimensionTest
            dimensionTest =
                nullableApiExerciceItemChoiceimensionTestConfigAdapter.fromJson(reader)
            dimensionTest_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiExerciceItemChoice().apply {
      if (id_set) {
        this.id = id
      }
      if (contentHtml_set) {
        this.contentHtml = contentHtml
      }
      // A null here means the key was absent, so the constructor's value is kept. For example,
      // {"id":"a"} sets id to "a" and leaves isCorrect unchanged.
      this.isCorrect = isCorrect ?: this.isCorrect
      if (dimensionTest_set) {
        this.dimensionTest = dimensionTest
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiExerciceItemChoice?) {
    // A null value cannot be written here; callers that need to write null must wrap this adapter
    // with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("contentHtml")
    nullableStringAdapter.toJson(writer, value_.contentHtml)
    writer.name("isCorrect")
    booleanAdapter.toJson(writer, value_.isCorrect)
    writer.name("dimensionTest")
    nullableApiExerciceItemChoiceimensionTestConfigAdapter.toJson(writer, value_.dimensionTest)
    writer.endObject()
  }
}
