/*
 * Reads and writes ApiFormSubField as a JSON object with Moshi. fromJson walks the object's keys
 * once and keeps each known value in a local with a was-set flag, then builds a new
 * ApiFormSubField and copies in only the values it saw. toJson writes all five keys in a fixed
 * order. The option and validation lists go to element adapters taken from the supplied Moshi
 * instance, and one String adapter serves both name and label.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ApiFormSubFieldJsonAdapter(moshi: Moshi) : JsonAdapter<ApiFormSubField>() {
  /**
   * selectName returns a key's index in this list, so this order must match branches 0 to 4 in
   * fromJson; a key that is not listed yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "label", "options",
      "validation", "multiple")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableListOfNullableApiFormSubFieldOptionAdapter:
      JsonAdapter<List<ApiFormSubFieldOption?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiFormSubFieldOption::class.java),
      emptySet(), "options")

  private val nullableListOfNullableApiFormFieldValidationAdapter:
      JsonAdapter<List<ApiFormFieldValidation?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiFormFieldValidation::class.java),
      emptySet(), "validation")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "multiple")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ApiFormSubField").append(')') }

  override fun fromJson(reader: JsonReader): ApiFormSubField {
    reader.beginObject()
    var name: String? = null
    // The flag tells an absent key, which keeps the object's default, apart from an explicit JSON
    // null, which is copied in as null.
    var nameSet = false

    var label: String? = null
    var labelSet = false

    var options: List<ApiFormSubFieldOption?>? = null
    var optionsSet = false

    var validation: List<ApiFormFieldValidation?>? = null
    var validationSet = false

    // There is no flag for multiple: a JSON null throws, so null here can only mean the key never
    // appeared.
    var multiple: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          nameSet = true
        }
        1 -> {
          label = nullableStringAdapter.fromJson(reader)
          labelSet = true
        }
        2 -> {
          options = nullableListOfNullableApiFormSubFieldOptionAdapter.fromJson(reader)
          optionsSet = true
        }
        3 -> {
          validation = nullableListOfNullableApiFormFieldValidationAdapter.fromJson(reader)
          validationSet = true
        }
        // A JSON null for multiple raises a JsonDataException that names the field and the
        // reader's path, rather than being stored.
        4 -> multiple = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("multiple",
            "multiple", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiFormSubField().apply {
      if (nameSet) {
        this.name = name
      }
      if (labelSet) {
        this.label = label
      }
      if (optionsSet) {
        this.options = options
      }
      if (validationSet) {
        this.validation = validation
      }
      // For example, {"name":"a"} leaves multiple at whatever value ApiFormSubField() starts with.
      this.multiple = multiple ?: this.multiple
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiFormSubField?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)

    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)

    writer.name("options")
    nullableListOfNullableApiFormSubFieldOptionAdapter.toJson(writer, value_.options)

    writer.name("validation")
    nullableListOfNullableApiFormFieldValidationAdapter.toJson(writer, value_.validation)

    writer.name("multiple")
    booleanAdapter.toJson(writer, value_.multiple)

    writer.endObject()
  }
}
