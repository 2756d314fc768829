/*
 * Maps one sponsor story JSON object to ApiSponsorStory and back: four string fields, a list of
 * story items and a nullable displayMyFuture flag. Each field type has its own adapter, looked up
 * from Moshi at construction. The items list is decoded element by element through the adapter
 * Moshi resolves for ApiSponsorStoryItem. fromJson keeps a local and a presence flag per key; once
 * the object is closed, it copies only the flagged values onto a new ApiSponsorStory, so keys
 * missing from the JSON leave that object's own values in place. toJson emits all six names in one
 * fixed order.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiSponsorStoryJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSponsorStory>() {

    /**
     * selectName returns 0 for id up to 5 for displayMyFuture, matching the when branches below;
     * unknown names give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "shortTitle",
            "thumbnailMediaId", "storyItems", "displayMyFuture")

    /**
     * Used for id, title, shortTitle and thumbnailMediaId.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val storyItemsAdapter: JsonAdapter<List<ApiSponsorStoryItem>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiSponsorStoryItem::class.java),
                    emptySet(), "storyItems")

    /**
     * javaObjectType asks for the boxed java.lang.Boolean rather than the primitive boolean,
     * matching the Boolean? type so the value can be null.
     */
    private val displayMyFutureAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "displayMyFuture")

    /**
     * 37 = 21 + 15 for the type name + 1.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ApiSponsorStory").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiSponsorStory {
        var id: String? = null
        var title: String? = null
        var shortTitle: String? = null
        var thumbnailMediaId: String? = null
        var storyItems: List<ApiSponsorStoryItem>? = null
        var displayMyFuture: Boolean? = null
        var set_id = false
        var set_title = false
        var set_shortTitle = false
        var set_thumbnailMediaId = false
        var set_storyItems = false
        var set_displayMyFuture = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    set_id = true
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    set_title = true
                }
                2 -> {
                    shortTitle = stringAdapter.fromJson(reader)
                    set_shortTitle = true
                }
                3 -> {
                    thumbnailMediaId = stringAdapter.fromJson(reader)
                    set_thumbnailMediaId = true
                }
                4 -> {
                    // A JSON array is decoded item by item, and an empty array yields an empty
                    // list rather than null.
                    storyItems = storyItemsAdapter.fromJson(reader)
                    set_storyItems = true
                }
                5 -> {
                    displayMyFuture = displayMyFutureAdapter.fromJson(reader)
                    set_displayMyFuture = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips the whole value, so an unknown key that holds a nested object or array
                    // does not throw the loop off.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"id":"a","storyItems":[]} only two fields are assigned, id = "a" and storyItems as
        // an empty list; the other four keep whatever ApiSponsorStory() set.
        val result = ApiSponsorStory()
        if (set_id) {
            result.id = id
        }
        if (set_title) {
            result.title = title
        }
        if (set_shortTitle) {
            result.shortTitle = shortTitle
        }
        if (set_thumbnailMediaId) {
            result.thumbnailMediaId = thumbnailMediaId
        }
        if (set_storyItems) {
            result.storyItems = storyItems
        }
        if (set_displayMyFuture) {
            result.displayMyFuture = displayMyFuture
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiSponsorStory?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("shortTitle")
        stringAdapter.toJson(writer, value.shortTitle)
        writer.name("thumbnailMediaId")
        stringAdapter.toJson(writer, value.thumbnailMediaId)
        writer.name("storyItems")
        storyItemsAdapter.toJson(writer, value.storyItems)
        // The name is written even when displayMyFuture is null; JsonWriter then drops the pair
        // unless serializeNulls is enabled.
        writer.name("displayMyFuture")
        displayMyFutureAdapter.toJson(writer, value.displayMyFuture)
        writer.endObject()
    }
}
