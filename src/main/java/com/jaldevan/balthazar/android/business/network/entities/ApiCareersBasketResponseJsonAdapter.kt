/*
 * Converts a JSON object with basketCareers, memberCareers and medias arrays to and from
 * ApiCareersBasketResponse. fromJson matches each key by index, hands both career arrays to one
 * shared list adapter and the media array to another, and skips unrecognised keys. After the
 * object closes, only the lists whose keys appeared are assigned. toJson writes all three lists in
 * the same order.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiCareersBasketResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ApiCareersBasketResponse>() {
    /**
     * Indices 0, 1 and 2 here must line up with the three when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("basketCareers", "memberCareers",
        "medias")

    /**
     * The same adapter decodes both career lists, since each is a List of ApiCareer. The elements
     * are handled by whatever adapter Moshi supplies for ApiCareer.
     */
    private val nullableListOfNullableApiCareerAdapter: JsonAdapter<List<ApiCareer?>?> =
        moshi.adapter(
                Types.newParameterizedType(List::class.java, ApiCareer::class.java),
                emptySet(), "basketCareers")

    private val nullableListOfNullableApiMediaAdapter: JsonAdapter<List<ApiMedia?>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiMedia::class.java),
            emptySet(), "medias")

    override fun toString(): String =
        StringBuilder(46).append("GeneratedJsonAdapter(").append("ApiCareersBasketResponse")
            .append(')').toString()

    override fun fromJson(reader: JsonReader): ApiCareersBasketResponse {
        var basketCareers: List<ApiCareer?>? = null
        var memberCareers: List<ApiCareer?>? = null
        var medias: List<ApiMedia?>? = null
        // The flags separate an absent key from an explicit null, but with every property
        // defaulting to null, both give the same result.
        var basketCareers_set = 0
        var memberCareers_set = 0
        var medias_set = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys, such as an extra array, are discarded whole however deeply
                    // nested their value is.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    basketCareers = nullableListOfNullableApiCareerAdapter.fromJson(reader)
                    basketCareers_set = 1
                }

                1 -> {
                    memberCareers = nullableListOfNullableApiCareerAdapter.fromJson(reader)
                    memberCareers_set = 1
                }

                2 -> {
                    medias = nullableListOfNullableApiMediaAdapter.fromJson(reader)
                    medias_set = 1
                }

            }
        }
        reader.endObject()
        return ApiCareersBasketResponse().apply {
            if (basketCareers_set != 0) {
                this.basketCareers = basketCareers
            }
            if (memberCareers_set != 0) {
                this.memberCareers = memberCareers
            }
            if (medias_set != 0) {
                this.medias = medias
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiCareersBasketResponse?) {
        // Null throws; a nullSafe wrapper is needed to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("basketCareers")
        nullableListOfNullableApiCareerAdapter.toJson(writer, value_.basketCareers)
        writer.name("memberCareers")
        nullableListOfNullableApiCareerAdapter.toJson(writer, value_.memberCareers)
        writer.name("medias")
        nullableListOfNullableApiMediaAdapter.toJson(writer, value_.medias)
        writer.endObject()
    }
}
