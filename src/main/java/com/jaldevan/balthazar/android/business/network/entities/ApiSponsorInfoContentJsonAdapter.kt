/*
 * Converts between JSON objects and ApiSponsorInfoContent, reading up to thirteen known keys and
 * writing all thirteen back in a fixed order. fromJson reads the whole object first, keeping each
 * value in a local and noting which string keys appeared. Only after the object closes does it
 * build the result with the no-argument constructor and copy in what was seen, so keys that never
 * appeared keep that constructor's defaults. All string properties share one nullable string
 * adapter, and the two flags share one boolean adapter whose null result is turned into an error.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiSponsorInfoContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiSponsorInfoContent>() {
    /**
     * Order matters: selectName returns the position of the matched key in this list, and those
     * positions are the branch numbers in fromJson, so inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "subtitle",
            "media", "mediaPDF", "pdfTitle", "content", "appEventSectionId", "isContentFormatted",
            "type", "exercise", "parentSponsorInfo", "openURLinExternalBrowser")

    /**
     * One instance serves every string property; the last argument is only the property name Moshi
     * can report in errors, not a restriction to id.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isContentFormatted")


    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ApiSponsorInfoContent").append(')') }

    /**
     * A key that appears twice is read twice and the later value wins, since each branch simply
     * overwrites its local.
     */
    override fun fromJson(reader: JsonReader): ApiSponsorInfoContent {
        var id: String? = null
        var title: String? = null
        var subtitle: String? = null
        var media: String? = null
        var mediaPDF: String? = null
        var pdfTitle: String? = null
        var content: String? = null
        var appEventSectionId: String? = null
        var isContentFormatted: Boolean? = null
        var type: String? = null
        var exercise: String? = null
        var parentSponsorInfo: String? = null
        var openURLinExternalBrowser: Boolean? = null
        reader.beginObject()
        // These flags separate a key sent as null from a key left out: {"title": null} sets
        // title_set, so result.title becomes null, while {} leaves title_set false and keeps the
        // constructor's title. The two booleans need no flag because a null never gets past their
        // branches.
        var id_set = false
        var title_set = false
        var subtitle_set = false
        var media_set = false
        var mediaPDF_set = false
        var pdfTitle_set = false
        var content_set = false
        var appEventSectionId_set = false
        var type_set = false
        var exercise_set = false
        var parentSponsorInfo_set = false
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    id = this.nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                1 -> {
                    title = this.nullableStringAdapter.fromJson(reader)
                    title_set = true
                }
                2 -> {
                    subtitle = this.nullableStringAdapter.fromJson(reader)
                    subtitle_set = true
                }
                3 -> {
                    media = this.nullableStringAdapter.fromJson(reader)
                    media_set = true
                }
                4 -> {
                    mediaPDF = this.nullableStringAdapter.fromJson(reader)
                    mediaPDF_set = true
                }
                5 -> {
                    pdfTitle = this.nullableStringAdapter.fromJson(reader)
                    pdfTitle_set = true
                }
                6 -> {
                    content = this.nullableStringAdapter.fromJson(reader)
                    content_set = true
                }
                7 -> {
                    appEventSectionId = this.nullableStringAdapter.fromJson(reader)
                    appEventSectionId_set = true
                }
                8 -> {
                    isContentFormatted = this.booleanAdapter.fromJson(reader)
                    // A present key with a null value fails the whole parse instead of silently
                    // leaving the default.
                    if (isContentFormatted == null) {
                        throw Util.unexpectedNull("isContentFormatted", "isContentFormatted",
                                reader)
                    }
                }
                9 -> {
                    type = this.nullableStringAdapter.fromJson(reader)
                    type_set = true
                }
                10 -> {
                    exercise = this.nullableStringAdapter.fromJson(reader)
                    exercise_set = true
                }
                11 -> {
                    parentSponsorInfo = this.nullableStringAdapter.fromJson(reader)
                    parentSponsorInfo_set = true
                }
                12 -> {
                    openURLinExternalBrowser = this.booleanAdapter.fromJson(reader)
                    if (openURLinExternalBrowser == null) {
                        throw Util.unexpectedNull("openURLinExternalBrowser",
                                "openURLinExternalBrowser", reader)
                    }
                }
                -1 -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // value, however deeply nested, must be skipped to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before the result is built so the reader sits after it for any
        // enclosing adapter.
        reader.endObject()
        val result = ApiSponsorInfoContent()
        if (id_set) {
            result.id = id
        }
        if (title_set) {
            result.title = title
        }
        if (subtitle_set) {
            result.subtitle = subtitle
        }
        if (media_set) {
            result.media = media
        }
        if (mediaPDF_set) {
            result.mediaPDF = mediaPDF
        }
        if (pdfTitle_set) {
            result.pdfTitle = pdfTitle
        }
        if (content_set) {
            result.content = content
        }
        if (appEventSectionId_set) {
            result.appEventSectionId = appEventSectionId
        }
        // A null local here can only mean the key was absent, so the elvis writes back the
        // constructor's own value, leaving it unchanged.
        result.isContentFormatted = isContentFormatted ?: result.isContentFormatted
        if (type_set) {
            result.type = type
        }
        if (exercise_set) {
            result.exercise = exercise
        }
        if (parentSponsorInfo_set) {
            result.parentSponsorInfo = parentSponsorInfo
        }
        result.openURLinExternalBrowser = openURLinExternalBrowser ?: result.openURLinExternalBrowser
        return result
    }

    /**
     * Every property is named, even null ones; whether a null pair actually appears in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: ApiSponsorInfoContent?) {
        // A null object is rejected outright; callers wanting null handling must go through
        // nullSafe, as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value.id)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value.title)
        writer.name("subtitle")
        this.nullableStringAdapter.toJson(writer, value.subtitle)
        writer.name("media")
        this.nullableStringAdapter.toJson(writer, value.media)
        writer.name("mediaPDF")
        this.nullableStringAdapter.toJson(writer, value.mediaPDF)
        writer.name("pdfTitle")
        this.nullableStringAdapter.toJson(writer, value.pdfTitle)
        writer.name("content")
        this.nullableStringAdapter.toJson(writer, value.content)
        writer.name("appEventSectionId")
        this.nullableStringAdapter.toJson(writer, value.appEventSectionId)
        writer.name("isContentFormatted")
        this.booleanAdapter.toJson(writer, value.isContentFormatted)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value.type)
        writer.name("exercise")
        this.nullableStringAdapter.toJson(writer, value.exercise)
        writer.name("parentSponsorInfo")
        this.nullableStringAdapter.toJson(writer, value.parentSponsorInfo)
        writer.name("openURLinExternalBrowser")
        this.booleanAdapter.toJson(writer, value.openURLinExternalBrowser)
        writer.endObject()
    }
}
