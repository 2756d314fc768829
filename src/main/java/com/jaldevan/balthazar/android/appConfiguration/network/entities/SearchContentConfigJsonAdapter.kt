/*
 * Converts SearchContentConfig to and from JSON with Moshi. The constructor gets one delegate
 * adapter per field type from the given Moshi instance. fromJson walks the object and matches each
 * name against a fixed option table. It keeps each field in a nullable local and builds the object
 * only after endObject, once all three fields are present. toJson always writes the three fields
 * in the same order.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SearchContentConfigJsonAdapter(moshi: Moshi) : JsonAdapter<SearchContentConfig>() {

    /**
     * The index order here (searchKey 0, hitsPerPage 1, facets 2) must match the branches in
     * fromJson's when, or values land in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "searchKey", "hitsPerPage", "facets"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "searchKey"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(), "hitsPerPage"
    )

    /**
     * The List<AlgoliaFacet> type is built at runtime because generic arguments are erased, and a
     * plain List class would lose the element type.
     */
    private val listOfAlgoliaFacetAdapter: JsonAdapter<List<AlgoliaFacet>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            AlgoliaFacet::class.java
        ),
        emptySet(), "facets"
    )

    override fun toString(): String =
        buildString(41) {
            append("GeneratedJsonAdapter(").append("SearchContentConfig").append(')')
        }

    override fun fromJson(reader: JsonReader): SearchContentConfig {
        // Each local stays null until its key is read, so after the loop a missing key can be told
        // apart from a present one.
        var searchKey: String? = null
        var hitsPerPage: Int? = null
        var facets: List<AlgoliaFacet>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a known name in options, or -1 for any other name.
            when (reader.selectName(options)) {
                // An explicit JSON null for a known key fails at once instead of being treated as
                // absent.
                0 -> searchKey =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "searchKey", "searchKey", reader
                    )
                1 -> hitsPerPage =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "hitsPerPage", "hitsPerPage", reader
                    )
                2 -> facets =
                    listOfAlgoliaFacetAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "facets",
                        "facets",
                        reader
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A repeated key overwrites the earlier value. Any key never seen raises missingProperty,
        // so {"searchKey":"k","facets":[]} fails on hitsPerPage.
        return SearchContentConfig(
            searchKey = searchKey
                ?: throw Util.missingProperty("searchKey", "searchKey", reader),
            hitsPerPage = hitsPerPage
                ?: throw Util.missingProperty("hitsPerPage", "hitsPerPage", reader),
            facets = facets ?: throw Util.missingProperty("facets", "facets", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SearchContentConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("searchKey")
        stringAdapter.toJson(writer, value_.searchKey)
        writer.name("hitsPerPage")
        intAdapter.toJson(writer, value_.hitsPerPage)
        writer.name("facets")
        listOfAlgoliaFacetAdapter.toJson(writer, value_.facets)
        writer.endObject()
    }
}
