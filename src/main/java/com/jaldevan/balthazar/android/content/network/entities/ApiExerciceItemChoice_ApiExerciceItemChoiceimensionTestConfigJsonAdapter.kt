/*
 * Reads and writes the dimension and weight object that sits under a choice's dimensionTest key.
 * It follows the same pattern as the choice adapter: it parses keys into locals, then applies them
 * to a fresh instance so absent keys keep the constructor's values. The dimension key is nullable
 * and tracked with a flag. The weight key is a primitive int that must not be null.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiExerciceItemChoice_ApiExerciceItemChoiceimensionTestConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiExerciceItemChoice.ApiExerciceItemChoiceimensionTestConfig>() {
  /**
   * Index 0 is dimension and index 1 is weight, matching the branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("dimension", "weight")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "dimension")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "weight")

  override fun toString(): String = buildString(83) {
      append("GeneratedJsonAdapter(").append("ApiExerciceItemChoice.ApiExerciceItemChoiceimensionTestConfig").append(')')
      }

  override fun fromJson(reader: JsonReader):
      ApiExerciceItemChoice.ApiExerciceItemChoiceimensionTestConfig {
    reader.beginObject()
    var dimension: String? = null
    // weight has no flag because a null in this local already means the key was not seen.
    var weight: Int? = null
    var dimension_set = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // dimension
            dimension = nullableStringAdapter.fromJson(reader)
            dimension_set = true
        }
        1 -> {
            // weight
            weight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weight", "weight",
                reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped along with their values, so extra fields do not cause a parse
          // failure.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiExerciceItemChoice.ApiExerciceItemChoiceimensionTestConfig().apply {
      if (dimension_set) {
        this.dimension = dimension
      }
      // For example, {"dimension":"x"} keeps the default weight, while
      // {"dimension":null,"weight":3} sets dimension to null and weight to 3.
      this.weight = weight ?: this.weight
    }
  }

  override fun toJson(writer: JsonWriter,
      value_: ApiExerciceItemChoice.ApiExerciceItemChoiceimensionTestConfig?) {
    // A null value is rejected here, so nullable fields must use nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dimension")
    nullableStringAdapter.toJson(writer, value_.dimension)
    writer.name("weight")
    intAdapter.toJson(writer, value_.weight)
    writer.endObject()
  }
}
