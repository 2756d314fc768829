/*
 * Converts JSON objects to and from ApiProfilingSchoolBasketResponse with Moshi's streaming reader
 * and writer. Both list fields are handed to list adapters that the given Moshi instance supplies
 * at construction. Element decoding therefore follows whatever adapters that instance has for
 * ApiSponsorInfo and ApiProfilingSchoolBasketWishedDomain. fromJson consumes the whole object
 * before it builds the result.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiProfilingSchoolBasketResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ApiProfilingSchoolBasketResponse>() {
    /**
     * The order of the names matters. selectName returns 0 for "sponsorInfos" and 1 for
     * "wishedDomains", and the branches in fromJson depend on those indexes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sponsorInfos", "wishedDomains")
    private val nullableListOfNullableApiSponsorInfoAdapter: JsonAdapter<List<ApiSponsorInfo?>?> =
            moshi.adapter<List<ApiSponsorInfo?>?>(Types.newParameterizedType(List::class.java, ApiSponsorInfo::class.java), emptySet(), "sponsorInfos")
    private val nullableListOfNullableApiProfilingSchoolBasketWishedDomainAdapter: JsonAdapter<List<ApiProfilingSchoolBasketWishedDomain?>?> =
            moshi.adapter<List<ApiProfilingSchoolBasketWishedDomain?>?>(Types.newParameterizedType(List::class.java, ApiProfilingSchoolBasketWishedDomain::class.java), emptySet(), "wishedDomains")

    override fun toString(): String {
        return buildString(54) { append("GeneratedJsonAdapter(").append("ApiProfilingSchoolBasketResponse").append(')') }
    }

    override fun fromJson(reader: JsonReader): ApiProfilingSchoolBasketResponse {
        reader.beginObject()
        var sponsorInfos: List<ApiSponsorInfo?>? = null
        // The _set flags tell a missing key apart from a key given as JSON null. Only keys that
        // were present get copied onto the result.
        var sponsorInfos_set = false
        var wishedDomains: List<ApiProfilingSchoolBasketWishedDomain?>? = null
        var wishedDomains_set = false
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    sponsorInfos = this.nullableListOfNullableApiSponsorInfoAdapter.fromJson(reader)
                    sponsorInfos_set = true
                }
                1 -> {
                    wishedDomains = this.nullableListOfNullableApiProfilingSchoolBasketWishedDomainAdapter.fromJson(reader)
                    wishedDomains_set = true
                }
            }
        }
        reader.endObject()
        // The object is built only after endObject, so a malformed or truncated input throws
        // before any result exists.
        val result = ApiProfilingSchoolBasketResponse()
        if (sponsorInfos_set) {
            result.sponsorInfos = sponsorInfos
        }
        if (wishedDomains_set) {
            result.wishedDomains = wishedDomains
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ApiProfilingSchoolBasketResponse?) {
        // A null top-level value is refused here. A null whole response can be written only
        // through the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both keys are written on every call, in the same order as the options, and each list's
        // null handling is left to its adapter.
        writer.name("sponsorInfos")
        this.nullableListOfNullableApiSponsorInfoAdapter.toJson(writer, value_.sponsorInfos)
        writer.name("wishedDomains")
        this.nullableListOfNullableApiProfilingSchoolBasketWishedDomainAdapter.toJson(writer, value_.wishedDomains)
        writer.endObject()
    }
}
