/*
 * Turns the top-level feed payload into an ApiFeedResponse and back. The "feeds" array is decoded
 * through a List adapter that hands each element to the adapter Moshi has for ApiFeedItem. The
 * "medias" array goes through a matching List adapter for ApiMedia, and all other keys are
 * skipped. Each list is assigned only if its key appeared, and writing emits both keys in that
 * order.
 */
package com.jaldevan.balthazar.android.feed.network.entities

import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiFeedResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ApiFeedResponse>() {

    /**
     * Index 0 is "feeds" and 1 is "medias", matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("feeds",
            "medias")

    private val nullableListOfNullableApiFeedItemAdapter: JsonAdapter<List<ApiFeedItem?>?> = moshi.adapter<List<ApiFeedItem?>?>(Types.newParameterizedType(List::class.java,
            ApiFeedItem::class.java), emptySet(), "feeds")

    private val nullableListOfNullableApiMediaAdapter: JsonAdapter<List<ApiMedia?>?> = moshi.adapter<List<ApiMedia?>?>(Types.newParameterizedType(List::class.java,
            ApiMedia::class.java), emptySet(), "medias")

    /**
     * 37 is 21 for "GeneratedJsonAdapter(", 15 for "ApiFeedResponse" and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ApiFeedResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiFeedResponse {
        var feeds: List<ApiFeedItem?>? = null
        var medias: List<ApiMedia?>? = null
        // The flags separate an explicit null from a missing key: {"feeds":null} and {} both leave
        // feeds null, but only the first assigns it.
        var feeds_set = 0
        var medias_set = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    feeds = nullableListOfNullableApiFeedItemAdapter.fromJson(reader)
                    feeds_set = 1
                }
                1 -> {
                    medias = nullableListOfNullableApiMediaAdapter.fromJson(reader)
                    medias_set = 1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"feeds":[],"extra":1} gives feeds as an empty list and medias as null, and
        // "extra" is dropped.
        return ApiFeedResponse().apply {
            if (feeds_set != 0) this.feeds = feeds
            if (medias_set != 0) this.medias = medias
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiFeedResponse?) {
        if (value_ == null) {
            // Throwing before beginObject means nothing has been written for a null response.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("feeds")
        nullableListOfNullableApiFeedItemAdapter.toJson(writer, value_.feeds)
        writer.name("medias")
        nullableListOfNullableApiMediaAdapter.toJson(writer, value_.medias)
        writer.endObject()
    }
}
