/*
 * Converts one story item JSON object to and from ApiSponsorStoryItem: four strings plus an
 * optional nested more button object. The nested object goes to a separate adapter for
 * ApiSponsorStoryItemContactButton obtained from Moshi, so this adapter treats it as one value per
 * key. fromJson buffers each recognised key in a local plus a flag, and after endObject sets only
 * the flagged fields on a fresh item. toJson writes the five names in one fixed order.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiSponsorStoryItemJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSponsorStoryItem>() {

    /**
     * selectName gives 0 to 3 for the string fields and 4 for moreButton; the branch numbers in
     * fromJson must change with this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mediaId", "deeplink",
            "sponsorInfoId", "url", "moreButton")

    /**
     * Shared by mediaId, deeplink, sponsorInfoId and url.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "mediaId")

    private val contactButtonAdapter: JsonAdapter<ApiSponsorStoryItemContactButton?> =
            moshi.adapter(ApiSponsorStoryItemContactButton::class.java, emptySet(), "moreButton")

    /**
     * 41 = 21 + 19 for the type name + 1.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ApiSponsorStoryItem").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiSponsorStoryItem {
        var mediaId: String? = null
        var deeplink: String? = null
        var sponsorInfoId: String? = null
        var url: String? = null
        var moreButton: ApiSponsorStoryItemContactButton? = null
        var set_mediaId = false
        var set_deeplink = false
        var set_sponsorInfoId = false
        var set_url = false
        var set_moreButton = false
        reader.beginObject()
        while (reader.hasNext()) {
            // Traced for {"url":"u","x":[1,2]}: "url" gives 3 and sets url, and "x" gives -1, so
            // both the name and the array are skipped.
            when (reader.selectName(options)) {
                0 -> {
                    mediaId = stringAdapter.fromJson(reader)
                    set_mediaId = true
                }
                1 -> {
                    deeplink = stringAdapter.fromJson(reader)
                    set_deeplink = true
                }
                2 -> {
                    sponsorInfoId = stringAdapter.fromJson(reader)
                    set_sponsorInfoId = true
                }
                3 -> {
                    url = stringAdapter.fromJson(reader)
                    set_url = true
                }
                4 -> {
                    // Reads the whole nested object, so the outer loop resumes at the key that
                    // follows it.
                    moreButton = contactButtonAdapter.fromJson(reader)
                    set_moreButton = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys stay null here, because ApiSponsorStoryItem initialises every field to null;
        // a repeated key keeps its last value.
        val result = ApiSponsorStoryItem()
        if (set_mediaId) {
            result.mediaId = mediaId
        }
        if (set_deeplink) {
            result.deeplink = deeplink
        }
        if (set_sponsorInfoId) {
            result.sponsorInfoId = sponsorInfoId
        }
        if (set_url) {
            result.url = url
        }
        if (set_moreButton) {
            result.moreButton = moreButton
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiSponsorStoryItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mediaId")
        stringAdapter.toJson(writer, value.mediaId)
        writer.name("deeplink")
        stringAdapter.toJson(writer, value.deeplink)
        writer.name("sponsorInfoId")
        stringAdapter.toJson(writer, value.sponsorInfoId)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("moreButton")
        contactButtonAdapter.toJson(writer, value.moreButton)
        writer.endObject()
    }
}
