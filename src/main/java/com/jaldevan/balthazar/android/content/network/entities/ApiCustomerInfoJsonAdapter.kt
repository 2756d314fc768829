/*
 * Converts between JSON objects and ApiCustomerInfo instances for Moshi, covering thirteen keys.
 * Reading makes one pass over the object: it matches each key against a fixed name table, decodes
 * the value with a shared adapter for its type, and records which keys appeared. Only then does it
 * build an ApiCustomerInfo and copy over just those values. Writing emits the same thirteen keys
 * in table order and hands the popup, share and sponsorizedPage objects to their own adapters.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiCustomerInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiCustomerInfo>() {
    /**
     * A name's position in this list is the index selectName returns, and the when branches in
     * fromJson depend on it (0 is id, 9 is popup, 12 is sponsorizedPage). Inserting or reordering
     * a name without renumbering those branches sends values to the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "mediaId", "sponsorInfoId",
            "baseline", "exerciseBaseline", "color", "secondaryColor", "sponsorId", "webLink",
            "popup", "rankingType", "share", "sponsorizedPage")

    /**
     * This one adapter serves all ten string keys, not only id, even though it was requested with
     * "id".
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "id")

    /**
     * popup, share and sponsorizedPage hold nested objects, so the adapter Moshi resolves for each
     * class reads and writes them.
     */
    private val nullableApiCustomerInfoPopupAdapter:
            JsonAdapter<ApiCustomerInfoPopup?> = moshi.adapter<ApiCustomerInfoPopup?>(
            ApiCustomerInfoPopup::class.java, emptySet(), "popup")

    private val nullableApiCustomerInfoShareAdapter:
            JsonAdapter<ApiCustomerInfoShare?> = moshi.adapter<ApiCustomerInfoShare?>(
            ApiCustomerInfoShare::class.java, emptySet(), "share")

    private val nullableApiCustomerInfoSponsorizedPageAdapter:
            JsonAdapter<ApiCustomerInfoSponsorizedPage?> =
            moshi.adapter<ApiCustomerInfoSponsorizedPage?>(ApiCustomerInfoSponsorizedPage::class.java,
                    emptySet(), "sponsorizedPage")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiCustomerInfo)"
    }

    /**
     * The reader must be at the start of an object; a JSON null there makes beginObject throw, so
     * this method never returns null itself. Example: {"id":"a","color":null,"x":1} sets id to "a"
     * and color to null, skips x, and leaves the other eleven properties as the constructor made
     * them.
     */
    override fun fromJson(reader: JsonReader): ApiCustomerInfo? {
        reader.beginObject()
        var id: String? = null
        var mediaId: String? = null
        var sponsorInfoId: String? = null
        var baseline: String? = null
        var exerciseBaseline: String? = null
        var color: String? = null
        var secondaryColor: String? = null
        var sponsorId: String? = null
        var webLink: String? = null
        var popup: ApiCustomerInfoPopup? = null
        var rankingType: String? = null
        var share: ApiCustomerInfoShare? = null
        var sponsorizedPage: ApiCustomerInfoSponsorizedPage? = null
        // These flags tell an absent key apart from a key whose value is null, since both leave
        // the matching variable null.
        var idSet = false
        var mediaIdSet = false
        var sponsorInfoIdSet = false
        var baselineSet = false
        var exerciseBaselineSet = false
        var colorSet = false
        var secondaryColorSet = false
        var sponsorIdSet = false
        var webLinkSet = false
        var popupSet = false
        var rankingTypeSet = false
        var shareSet = false
        var sponsorizedPageSet = false
        // If a key appears twice, its branch runs twice and the later value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = true
                }
                1 -> {
                    mediaId = nullableStringAdapter.fromJson(reader)
                    mediaIdSet = true
                }
                2 -> {
                    sponsorInfoId = nullableStringAdapter.fromJson(reader)
                    sponsorInfoIdSet = true
                }
                3 -> {
                    baseline = nullableStringAdapter.fromJson(reader)
                    baselineSet = true
                }
                4 -> {
                    exerciseBaseline = nullableStringAdapter.fromJson(reader)
                    exerciseBaselineSet = true
                }
                5 -> {
                    color = nullableStringAdapter.fromJson(reader)
                    colorSet = true
                }
                6 -> {
                    secondaryColor = nullableStringAdapter.fromJson(reader)
                    secondaryColorSet = true
                }
                7 -> {
                    sponsorId = nullableStringAdapter.fromJson(reader)
                    sponsorIdSet = true
                }
                8 -> {
                    webLink = nullableStringAdapter.fromJson(reader)
                    webLinkSet = true
                }
                9 -> {
                    popup = nullableApiCustomerInfoPopupAdapter.fromJson(reader)
                    popupSet = true
                }
                10 -> {
                    rankingType = nullableStringAdapter.fromJson(reader)
                    rankingTypeSet = true
                }
                11 -> {
                    share = nullableApiCustomerInfoShareAdapter.fromJson(reader)
                    shareSet = true
                }
                12 -> {
                    sponsorizedPage =
                        nullableApiCustomerInfoSponsorizedPageAdapter.fromJson(reader)
                    sponsorizedPageSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the name and then the value keeps the reader on the next key,
                    // however deeply nested the unknown value is.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The object is built with no arguments after the whole JSON object is read, so every
        // property must be settable after construction.
        val result = ApiCustomerInfo(
        )
        // A property is assigned only when its key was present. An absent key keeps the
        // constructor's value, while an explicit JSON null overwrites it with null.
        if (idSet) {
            result.id = id
        }
        if (mediaIdSet) {
            result.mediaId = mediaId
        }
        if (sponsorInfoIdSet) {
            result.sponsorInfoId = sponsorInfoId
        }
        if (baselineSet) {
            result.baseline = baseline
        }
        if (exerciseBaselineSet) {
            result.exerciseBaseline = exerciseBaseline
        }
        if (colorSet) {
            result.color = color
        }
        if (secondaryColorSet) {
            result.secondaryColor = secondaryColor
        }
        if (sponsorIdSet) {
            result.sponsorId = sponsorId
        }
        if (webLinkSet) {
            result.webLink = webLink
        }
        if (popupSet) {
            result.popup = popup
        }
        if (rankingTypeSet) {
            result.rankingType = rankingType
        }
        if (shareSet) {
            result.share = share
        }
        if (sponsorizedPageSet) {
            result.sponsorizedPage = sponsorizedPage
        }
        return result
    }

    /**
     * Writes all thirteen keys in name-table order whatever their values. For null values, whether
     * the key stays in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ApiCustomerInfo?) {
        // A null value cannot be written here, so callers that may hold null must use the nullSafe
        // wrapper named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("mediaId")
        nullableStringAdapter.toJson(writer, value_.mediaId)
        writer.name("sponsorInfoId")
        nullableStringAdapter.toJson(writer, value_.sponsorInfoId)
        writer.name("baseline")
        nullableStringAdapter.toJson(writer, value_.baseline)
        writer.name("exerciseBaseline")
        nullableStringAdapter.toJson(writer, value_.exerciseBaseline)
        writer.name("color")
        nullableStringAdapter.toJson(writer, value_.color)
        writer.name("secondaryColor")
        nullableStringAdapter.toJson(writer, value_.secondaryColor)
        writer.name("sponsorId")
        nullableStringAdapter.toJson(writer, value_.sponsorId)
        writer.name("webLink")
        nullableStringAdapter.toJson(writer, value_.webLink)
        writer.name("popup")
        nullableApiCustomerInfoPopupAdapter.toJson(writer, value_.popup)
        writer.name("rankingType")
        nullableStringAdapter.toJson(writer, value_.rankingType)
        writer.name("share")
        nullableApiCustomerInfoShareAdapter.toJson(writer, value_.share)
        writer.name("sponsorizedPage")
        nullableApiCustomerInfoSponsorizedPageAdapter.toJson(writer, value_.sponsorizedPage)
        writer.endObject()
    }
}
