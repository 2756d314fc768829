/*
 * Decodes and encodes the top-level customer info reply, which has two list keys, customerInfos
 * and medias. Each list goes to a list adapter whose elements pass through the adapter Moshi
 * resolves for ApiCustomerInfo or ApiMedia. Keys are matched by index, unknown keys are skipped,
 * and only keys that were present are copied onto a new response.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiCustomerInfoResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiCustomerInfoResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("customerInfos", "medias")

    /**
     * The parameterized List type keeps each element typed, so entries decode as ApiCustomerInfo
     * and not as plain maps.
     */
    private val nullableListOfNullableApiCustomerInfoAdapter:
            JsonAdapter<List<ApiCustomerInfo>?> = moshi.adapter<List<ApiCustomerInfo>?>(Types.newParameterizedType(List::class.java,
            ApiCustomerInfo::class.java), emptySet(), "customerInfos")

    private val nullableListOfNullableApiMediaAdapter: JsonAdapter<List<ApiMedia>?> =
            moshi.adapter<List<ApiMedia>?>(Types.newParameterizedType(List::class.java, ApiMedia::class.java),
            emptySet(), "medias")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiCustomerInfoResponse)"
    }

    /**
     * An absent key leaves its list null, while an empty JSON array yields an empty list, so
     * callers must handle both.
     */
    override fun fromJson(reader: JsonReader): ApiCustomerInfoResponse? {
        reader.beginObject()
        var customerInfos: List<ApiCustomerInfo>? = null
        var medias: List<ApiMedia>? = null
        var customerInfosSet = false
        var mediasSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    customerInfos = nullableListOfNullableApiCustomerInfoAdapter.fromJson(reader)
                    customerInfosSet = true
                }
                1 -> {
                    medias = nullableListOfNullableApiMediaAdapter.fromJson(reader)
                    mediasSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ApiCustomerInfoResponse(
        )
        if (customerInfosSet) {
            result.customerInfos = customerInfos
        }
        if (mediasSet) {
            result.medias = medias
        }
        return result
    }

    /**
     * Both keys are always written in table order. A null list is written as a null value, not as
     * an empty array.
     */
    override fun toJson(writer: JsonWriter, value_: ApiCustomerInfoResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("customerInfos")
        nullableListOfNullableApiCustomerInfoAdapter.toJson(writer, value_.customerInfos)
        writer.name("medias")
        nullableListOfNullableApiMediaAdapter.toJson(writer, value_.medias)
        writer.endObject()
    }
}
