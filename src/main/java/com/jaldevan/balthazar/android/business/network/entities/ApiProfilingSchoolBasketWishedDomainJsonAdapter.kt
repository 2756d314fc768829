/*
 * Reads and writes ApiProfilingSchoolBasketWishedDomain objects whose JSON holds a "title" string
 * and a "sponsorInfoIds" list of strings. Two delegate adapters come from the Moshi instance at
 * construction: one for a nullable string and one for a nullable list of strings. fromJson
 * collects both values in locals while scanning keys, then builds the entity and assigns only the
 * keys that appeared. toJson writes both keys back in the same order.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiProfilingSchoolBasketWishedDomainJsonAdapter(moshi: Moshi) : JsonAdapter<ApiProfilingSchoolBasketWishedDomain>() {
    /**
     * Index 0 is "title" and index 1 is "sponsorInfoIds". The when branches in fromJson rely on
     * exactly this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "sponsorInfoIds")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "title")
    private val nullableListOfNullableStringAdapter: JsonAdapter<List<String?>?> =
            moshi.adapter<List<String?>?>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "sponsorInfoIds")

    override fun toString(): String {
        return buildString(58) { append("GeneratedJsonAdapter(").append("ApiProfilingSchoolBasketWishedDomain").append(')') }
    }

    override fun fromJson(reader: JsonReader): ApiProfilingSchoolBasketWishedDomain {
        reader.beginObject()
        var title: String? = null
        // Flags record whether each key was seen. For example, input {"title":null} sets
        // title_set, while {} leaves both flags false and the defaults untouched.
        var title_set = false
        var sponsorInfoIds: List<String?>? = null
        var sponsorInfoIds_set = false
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    title = this.nullableStringAdapter.fromJson(reader)
                    title_set = true
                }
                1 -> {
                    sponsorInfoIds = this.nullableListOfNullableStringAdapter.fromJson(reader)
                    sponsorInfoIds_set = true
                }
            }
        }
        reader.endObject()
        // Assignment happens in apply, after endObject, so a partly read object never escapes when
        // parsing throws.
        val result = ApiProfilingSchoolBasketWishedDomain()
                .apply {
                    if (title_set) {
                        this.title = title
                    }
                    if (sponsorInfoIds_set) {
                        this.sponsorInfoIds = sponsorInfoIds
                    }
                }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ApiProfilingSchoolBasketWishedDomain?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value_.title)
        writer.name("sponsorInfoIds")
        this.nullableListOfNullableStringAdapter.toJson(writer, value_.sponsorInfoIds)
        writer.endObject()
    }
}
