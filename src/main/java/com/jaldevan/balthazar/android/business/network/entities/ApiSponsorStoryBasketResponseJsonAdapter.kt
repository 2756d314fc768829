/*
 * Converts the sponsor story basket JSON object to and from ApiSponsorStoryBasketResponse, handing
 * each of its three lists to a list adapter that is looked up once from Moshi at construction.
 * Reading walks the object key by key and holds each recognised value in a local with a flag. Only
 * after the closing brace does it copy the flagged values onto a fresh response, so absent keys
 * keep the constructor's values. Writing always emits all three names in one fixed order.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiSponsorStoryBasketResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSponsorStoryBasketResponse>() {

    /**
     * selectName returns 0, 1 and 2 for these names in this order, so the when branches in
     * fromJson must stay aligned with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("stories", "sponsorInfos",
            "medias")

    /**
     * Types.newParameterizedType builds List<ApiSponsorStory> so Moshi returns a list adapter that
     * decodes each element with the element type's adapter; the last argument names the field in
     * lookup errors.
     */
    private val storiesAdapter: JsonAdapter<List<ApiSponsorStory>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiSponsorStory::class.java),
                    emptySet(), "stories")

    private val sponsorInfosAdapter: JsonAdapter<List<ApiSponsorInfo>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiSponsorInfo::class.java),
                    emptySet(), "sponsorInfos")

    private val mediasAdapter: JsonAdapter<List<ApiMedia>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiMedia::class.java),
                    emptySet(), "medias")

    /**
     * 51 is the exact length: 21 for the prefix with its parenthesis, 29 for the type name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("ApiSponsorStoryBasketResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiSponsorStoryBasketResponse {
        var stories: List<ApiSponsorStory>? = null
        var sponsorInfos: List<ApiSponsorInfo>? = null
        var medias: List<ApiMedia>? = null
        var set_stories = false
        var set_sponsorInfos = false
        var set_medias = false
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier local, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> {
                    stories = storiesAdapter.fromJson(reader)
                    set_stories = true
                }
                1 -> {
                    sponsorInfos = sponsorInfosAdapter.fromJson(reader)
                    set_sponsorInfos = true
                }
                2 -> {
                    medias = mediasAdapter.fromJson(reader)
                    set_medias = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, nested arrays and objects included, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key present with a null value still sets its flag and assigns null, whereas an absent
        // key leaves the field as the constructor set it.
        val result = ApiSponsorStoryBasketResponse()
        if (set_stories) {
            result.stories = stories
        }
        if (set_sponsorInfos) {
            result.sponsorInfos = sponsorInfos
        }
        if (set_medias) {
            result.medias = medias
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiSponsorStoryBasketResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stories")
        storiesAdapter.toJson(writer, value.stories)
        writer.name("sponsorInfos")
        sponsorInfosAdapter.toJson(writer, value.sponsorInfos)
        writer.name("medias")
        mediasAdapter.toJson(writer, value.medias)
        writer.endObject()
    }
}
