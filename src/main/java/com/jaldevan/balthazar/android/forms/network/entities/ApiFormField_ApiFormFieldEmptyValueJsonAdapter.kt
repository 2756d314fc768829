/*
 * Serialises ApiFormField.ApiFormFieldEmptyValue, a name and value pair, with one nullable String
 * adapter. fromJson applies only the keys present in the object to a new default instance, so
 * absent keys keep their defaults. toJson writes both keys and refuses a null instance.
 */
package com.jaldevan.balthazar.android.forms.network.entities

class ApiFormField_ApiFormFieldEmptyValueJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<ApiFormField.ApiFormFieldEmptyValue>() {
    /**
     * The positions here, name as 0 and value as 1, are the numbers matched in fromJson's when
     * branches.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("name", "value")

    /**
     * One adapter is reused for both properties because both are String?.
     */
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    override fun toString(): String = "GeneratedJsonAdapter(ApiFormField.ApiFormFieldEmptyValue)"

    @Throws(java.io.IOException::class)
    override fun fromJson(reader: com.squareup.moshi.JsonReader): ApiFormField.ApiFormFieldEmptyValue {
        var name: String? = null
        var value: String? = null
        var namePresent = false
        var valuePresent = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    namePresent = true
                }
                1 -> {
                    value = nullableStringAdapter.fromJson(reader)
                    valuePresent = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"value":"x","extra":1} sets value to "x", skips "extra", and leaves name
        // at its default.
        return ApiFormField.ApiFormFieldEmptyValue().also {
            if (namePresent) it.name = name
            if (valuePresent) it.value = value
        }
    }

    @Throws(java.io.IOException::class)
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: ApiFormField.ApiFormFieldEmptyValue?) {
        if (value_ == null) {
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
