/*
 * Reads and writes ApiCustomerInfoPopup for Moshi in the same way as the other adapters here. A
 * fixed name table maps keys to indices, values are decoded into locals with presence flags, and a
 * new popup receives only the keys that appeared. The optinArray list goes through a list adapter
 * that Moshi builds from the List<OptinItem> type, and that adapter decodes each element with the
 * OptinItem adapter.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiCustomerInfoPopupJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiCustomerInfoPopup>() {
    /**
     * Indices 0 to 3 follow this order and must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "optinArray",
            "validationLabel", "validationSource")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "content")

    /**
     * Types.newParameterizedType keeps the element type, so array elements decode as OptinItem and
     * not as plain maps.
     */
    private val nullableListOfNullableOptinItemAdapter:
            JsonAdapter<List<ApiCustomerInfoPopup.OptinItem>?> =
            moshi.adapter<List<ApiCustomerInfoPopup.OptinItem>?>(Types.newParameterizedType(List::class.java,
                    ApiCustomerInfoPopup.OptinItem::class.java), emptySet(), "optinArray")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiCustomerInfoPopup)"
    }

    /**
     * If the optinArray key is absent, the constructor's null remains. An empty JSON array gives
     * an empty list, so callers may see either one.
     */
    override fun fromJson(reader: JsonReader): ApiCustomerInfoPopup? {
        reader.beginObject()
        var content: String? = null
        var optinArray: List<ApiCustomerInfoPopup.OptinItem>? = null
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
                    optinArray = nullableListOfNullableOptinItemAdapter.fromJson(reader)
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
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiCustomerInfoPopup(
        )
        if (contentSet) {
            result.content = content
        }
        if (optinArraySet) {
            result.optinArray = optinArray
        }
        if (validationLabelSet) {
            result.validationLabel = validationLabel
        }
        if (validationSourceSet) {
            result.validationSource = validationSource
        }
        return result
    }

    /**
     * Writes all four keys in table order. A null optinArray is written as a null value, not as an
     * empty array.
     */
    override fun toJson(writer: JsonWriter, value_: ApiCustomerInfoPopup?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("optinArray")
        nullableListOfNullableOptinItemAdapter.toJson(writer, value_.optinArray)
        writer.name("validationLabel")
        nullableStringAdapter.toJson(writer, value_.validationLabel)
        writer.name("validationSource")
        nullableStringAdapter.toJson(writer, value_.validationSource)
        writer.endObject()
    }
}
