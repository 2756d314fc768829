/*
 * Converts ApiFormFieldOption.ApiFormFieldOptionMedia, which has the two string properties id and
 * type, to and from JSON. It uses one shared nullable String adapter for both keys. fromJson
 * creates a default instance and assigns only the keys that appeared in the object, while toJson
 * always writes both names.
 */
package com.jaldevan.balthazar.android.forms.network.entities

class ApiFormFieldOption_ApiFormFieldOptionMediaJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<ApiFormFieldOption.ApiFormFieldOptionMedia>() {
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
    "id",
    "type")

    /**
     * One String? adapter covers both id and type.
     */
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun toString(): String = "GeneratedJsonAdapter(ApiFormFieldOption.ApiFormFieldOptionMedia)"

    @Throws(java.io.IOException::class)
    override fun fromJson(reader: com.squareup.moshi.JsonReader): ApiFormFieldOption.ApiFormFieldOptionMedia {
        var id: String? = null
        var type: String? = null
        var idPresent = false
        var typePresent = false

        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is "id" and index 1 is "type", following the order in options; -1 marks any
            // other key.
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idPresent = true
                }
                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typePresent = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Because of the presence checks, {"type":null} sets type to null but leaves id at its
        // default value.
        return ApiFormFieldOption.ApiFormFieldOptionMedia().also {
            if (idPresent) it.id = id
            if (typePresent) it.type = type
        }
    }

    @Throws(java.io.IOException::class)
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: ApiFormFieldOption.ApiFormFieldOptionMedia?) {
        if (value_ == null) {
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
