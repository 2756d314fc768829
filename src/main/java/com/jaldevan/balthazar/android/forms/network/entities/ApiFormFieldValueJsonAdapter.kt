/*
 * Converts ApiFormFieldValue, a name and value pair of strings, to and from a JSON object.
 * fromJson reads the two keys with presence flags, skips any other key, and sets only those
 * present on a fresh ApiFormFieldValue. toJson writes both keys through the same shared String?
 * adapter.
 */
package com.jaldevan.balthazar.android.forms.network.entities

class ApiFormFieldValueJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<ApiFormFieldValue>() {

    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
        "name",
        "value"
    )

    /**
     * The label "name" is just the lookup tag; the same adapter also reads and writes the value
     * key.
     */
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )

    /**
     * If the object is empty ({}), both flags stay false and the returned instance keeps its
     * constructor defaults.
     */
    override fun fromJson(reader: com.squareup.moshi.JsonReader): ApiFormFieldValue {
        var name: String? = null
        var value: String? = null
        var name_field_was_set = false
        var value_field_was_set = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    name_field_was_set = true
                }
                1 -> {
                    value = nullableStringAdapter.fromJson(reader)
                    value_field_was_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Assigning after construction, rather than passing arguments, requires ApiFormFieldValue
        // to have mutable name and value properties and a no-argument constructor.
        val apiFormFieldValue = ApiFormFieldValue()
        if (name_field_was_set) {
            apiFormFieldValue.name = name
        }
        if (value_field_was_set) {
            apiFormFieldValue.value = value
        }
        return apiFormFieldValue
    }

    /**
     * A null ApiFormFieldValue throws NullPointerException instead of producing JSON null; the two
     * names are then written in a fixed order.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: ApiFormFieldValue?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ApiFormFieldValue)"
}
