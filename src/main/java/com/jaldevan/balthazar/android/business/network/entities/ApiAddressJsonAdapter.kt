/*
 * Converts between JSON objects and ApiAddress instances using Moshi's streaming reader and
 * writer. fromJson matches each key against a fixed option list and decodes known string values
 * through one shared adapter. It discards any other key, then copies onto a new ApiAddress only
 * the values whose keys appeared. toJson writes all five fields in the same fixed order, so an
 * address read in and written out keeps the key order of the option list.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiAddressJsonAdapter(moshi: Moshi) : JsonAdapter<ApiAddress>() {
    /**
     * The order here fixes the indices that selectName returns, so it must stay aligned with the
     * when branches in fromJson: index 0 is streetAddress and 4 is countryName.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("streetAddress", "zipCode", "cityName", "countryCode",
            "countryName")

    /**
     * One adapter instance decodes and encodes all five string fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "streetAddress")

    override fun toString(): String =
        StringBuilder(32).append("GeneratedJsonAdapter(").append("ApiAddress").append(')').toString()

    override fun fromJson(reader: JsonReader): ApiAddress {
        var streetAddress: String? = null
        var zipCode: String? = null
        var cityName: String? = null
        var countryCode: String? = null
        var countryName: String? = null
        // Each flag records that its key appeared, so an absent key leaves the new object's
        // default untouched, while an explicit JSON null still counts as set. With the defaults in
        // ApiAddress all null, both cases give null.
        var streetAddress_set = 0
        var zipCode_set = 0
        var cityName_set = 0
        var countryCode_set = 0
        var countryName_set = 0

        reader.beginObject()
        while (reader.hasNext()) {
            // A key repeated in the input is decoded again, so the last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names give -1. Both the name and its value must be skipped so the
                    // reader stops at the next key; skipping only the name would leave the value
                    // to be read as a key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    streetAddress = nullableStringAdapter.fromJson(reader)
                    streetAddress_set = 1
                }

                1 -> {
                    zipCode = nullableStringAdapter.fromJson(reader)
                    zipCode_set = 1
                }

                2 -> {
                    cityName = nullableStringAdapter.fromJson(reader)
                    cityName_set = 1
                }

                3 -> {
                    countryCode = nullableStringAdapter.fromJson(reader)
                    countryCode_set = 1
                }

                4 -> {
                    countryName = nullableStringAdapter.fromJson(reader)
                    countryName_set = 1
                }

            }
        }
        reader.endObject()
        return ApiAddress().apply {
            if (streetAddress_set != 0) {
                this.streetAddress = streetAddress
            }
            if (zipCode_set != 0) {
                this.zipCode = zipCode
            }
            if (cityName_set != 0) {
                this.cityName = cityName
            }
            if (countryCode_set != 0) {
                this.countryCode = countryCode
            }
            if (countryName_set != 0) {
                this.countryName = countryName
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiAddress?) {
        // Null is rejected rather than written as JSON null, so callers that may pass null must
        // wrap this adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every field is written even when null. Whether a null is emitted or dropped along with
        // its name depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("streetAddress")
        nullableStringAdapter.toJson(writer, value_.streetAddress)
        writer.name("zipCode")
        nullableStringAdapter.toJson(writer, value_.zipCode)
        writer.name("cityName")
        nullableStringAdapter.toJson(writer, value_.cityName)
        writer.name("countryCode")
        nullableStringAdapter.toJson(writer, value_.countryCode)
        writer.name("countryName")
        nullableStringAdapter.toJson(writer, value_.countryName)
        writer.endObject()
    }
}
