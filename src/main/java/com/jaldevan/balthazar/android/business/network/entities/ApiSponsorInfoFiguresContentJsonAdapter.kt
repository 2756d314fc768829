/*
 * Converts between JSON objects and ApiSponsorInfoFiguresContent, which holds a label and a list
 * of ApiSponsorInfoFigure. fromJson reads both keys into locals, then creates the object with its
 * no-argument constructor and assigns only the keys that appeared, so absent keys keep that
 * constructor's values.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiSponsorInfoFiguresContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiSponsorInfoFiguresContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("label", "data")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "label")

    /**
     * Moshi builds this adapter for List<ApiSponsorInfoFigure> and reads each element with the
     * adapter it resolves for ApiSponsorInfoFigure; a JSON null for the whole list gives a null
     * list.
     */
    private val nullableListOfNullableApiSponsorInfoFigureAdapter:
            JsonAdapter<List<ApiSponsorInfoFigure>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            ApiSponsorInfoFigure::class.java), emptySet(), "data")


    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("ApiSponsorInfoFiguresContent").append(')') }

    override fun fromJson(reader: JsonReader): ApiSponsorInfoFiguresContent {
        var label: String? = null
        var data: List<ApiSponsorInfoFigure>? = null
        reader.beginObject()
        // A key sent as null still sets its flag and stores null: {"data": null} makes result.data
        // null, while {} leaves data_set false and keeps the constructor's value.
        var label_set = false
        var data_set = false
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    label = this.nullableStringAdapter.fromJson(reader)
                    label_set = true
                }
                1 -> {
                    data = this.nullableListOfNullableApiSponsorInfoFigureAdapter.fromJson(reader)
                    data_set = true
                }
                -1 -> {
                    // Unknown keys are skipped, name first and then value, so they never affect
                    // the result.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiSponsorInfoFiguresContent()
        if (label_set) {
            result.label = label
        }
        if (data_set) {
            result.data = data
        }
        return result
    }

    /**
     * Both keys are always named; a null label or data is written as JSON null only when the
     * writer serializes nulls.
     */
    override fun toJson(writer: JsonWriter, value: ApiSponsorInfoFiguresContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("label")
        this.nullableStringAdapter.toJson(writer, value.label)
        writer.name("data")
        this.nullableListOfNullableApiSponsorInfoFigureAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
