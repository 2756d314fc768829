/*
 * Maps ApiMedia to and from a JSON object of seventeen keys. Strings, Ints and Booleans go through
 * shared nullable adapters from Moshi, and the nested group through the adapter Moshi returns for
 * ApiMediaGroup. fromJson walks the object once, matches each name against the options table by
 * index, stores the value in a local and raises that key's flag; unknown names are skipped. After
 * endObject it builds ApiMedia and copies in only the flagged values. toJson writes every key in
 * table order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ApiMediaJsonAdapter(moshi: Moshi) : JsonAdapter<ApiMedia>() {

    /**
     * Table positions are the selectName results fromJson switches on: "id" is 0, "groupName" is
     * 15 and "group" is 16. Inserting a name shifts every later branch number.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id",
            "title",
            "type",
            "mime",
            "width",
            "height",
            "forceSync",
            "url",
            "urlCompressed",
            "urlCompressedFallback",
            "onDemand",
            "doNotForceColorization",
            "scaleToFit",
            "appThumbnailUrl",
            "expirationDays",
            "groupName",
            "group"
    )

    /**
     * One String adapter serves all nine string keys, although it was looked up under the name
     * "id".
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * javaObjectType asks for the boxed Integer rather than primitive int, so a JSON null reads as
     * null instead of failing; width, height and expirationDays share this adapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "width")

    /**
     * Boxed Boolean for the same reason, shared by forceSync, onDemand, doNotForceColorization and
     * scaleToFit.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "forceSync")

    /**
     * Moshi supplies the adapter for the nested group class, so group is read and written as a
     * nested object.
     */
    private val nullableApiMediaGroupAdapter: JsonAdapter<ApiMedia.ApiMediaGroup?> =
            moshi.adapter(ApiMedia.ApiMediaGroup::class.java, emptySet(), "group")

    /**
     * Capacity 30 is the exact label length: 21 characters of prefix, 8 for ApiMedia and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("ApiMedia").append(')')
    }

    /**
     * beginObject requires the next token to be an object, so a JSON null or array here throws.
     */
    override fun fromJson(reader: JsonReader): ApiMedia {
        reader.beginObject()
        var id: String? = null
        var title: String? = null
        var type: String? = null
        var mime: String? = null
        var width: Int? = null
        var height: Int? = null
        var forceSync: Boolean? = null
        var url: String? = null
        var urlCompressed: String? = null
        var urlCompressedFallback: String? = null
        var onDemand: Boolean? = null
        var doNotForceColorization: Boolean? = null
        var scaleToFit: Boolean? = null
        var appThumbnailUrl: String? = null
        var expirationDays: Int? = null
        var groupName: String? = null
        var group: ApiMedia.ApiMediaGroup? = null

        // Presence flags tell a missing key from one sent as null. Both leave the local null, but
        // only the present key raises its flag and is copied over.
        var idSet = 0
        var titleSet = 0
        var typeSet = 0
        var mimeSet = 0
        var widthSet = 0
        var heightSet = 0
        var forceSyncSet = 0
        var urlSet = 0
        var urlCompressedSet = 0
        var urlCompressedFallbackSet = 0
        var onDemandSet = 0
        var doNotForceColorizationSet = 0
        var scaleToFitSet = 0
        var appThumbnailUrlSet = 0
        var expirationDaysSet = 0
        var groupNameSet = 0
        var groupSet = 0


        // Keys may arrive in any order and any number of times; a repeated key overwrites its
        // local, so {"width":10,"width":20} yields width 20.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = 1
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = 1
                }
                2 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = 1
                }
                3 -> {
                    mime = nullableStringAdapter.fromJson(reader)
                    mimeSet = 1
                }
                // The Integer adapter reads with nextInt, which rejects fractions and numbers
                // outside Int range, so "width":1.5 fails the whole read.
                4 -> {
                    width = nullableIntAdapter.fromJson(reader)
                    widthSet = 1
                }
                5 -> {
                    height = nullableIntAdapter.fromJson(reader)
                    heightSet = 1
                }
                6 -> {
                    forceSync = nullableBooleanAdapter.fromJson(reader)
                    forceSyncSet = 1
                }
                7 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    urlSet = 1
                }
                8 -> {
                    urlCompressed = nullableStringAdapter.fromJson(reader)
                    urlCompressedSet = 1
                }
                9 -> {
                    urlCompressedFallback = nullableStringAdapter.fromJson(reader)
                    urlCompressedFallbackSet = 1
                }
                10 -> {
                    onDemand = nullableBooleanAdapter.fromJson(reader)
                    onDemandSet = 1
                }
                11 -> {
                    doNotForceColorization = nullableBooleanAdapter.fromJson(reader)
                    doNotForceColorizationSet = 1
                }
                12 -> {
                    scaleToFit = nullableBooleanAdapter.fromJson(reader)
                    scaleToFitSet = 1
                }
                13 -> {
                    appThumbnailUrl = nullableStringAdapter.fromJson(reader)
                    appThumbnailUrlSet = 1
                }
                14 -> {
                    expirationDays = nullableIntAdapter.fromJson(reader)
                    expirationDaysSet = 1
                }
                15 -> {
                    groupName = nullableStringAdapter.fromJson(reader)
                    groupNameSet = 1
                }
                // The group adapter consumes the nested object up to its own closing brace before
                // this loop continues.
                16 -> {
                    group = nullableApiMediaGroupAdapter.fromJson(reader)
                    groupSet = 1
                }

                -1 -> {
                    // When selectName returns -1 no name has been consumed. skipName drops the
                    // name, and skipValue drops the value, including any nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the reader sits just after this object for whoever reads
        // next.
        reader.endObject()
        // A property whose flag stays 0 keeps what ApiMedia's constructor assigns, which is null
        // for every field.
        return ApiMedia().apply {
            if (idSet == 1) {
                this.id = id
            }
            if (titleSet == 1) {
                this.title = title
            }
            if (typeSet == 1) {
                this.type = type
            }
            if (mimeSet == 1) {
                this.mime = mime
            }
            if (widthSet == 1) {
                this.width = width
            }
            if (heightSet == 1) {
                this.height = height
            }
            if (forceSyncSet == 1) {
                this.forceSync = forceSync
            }
            if (urlSet == 1) {
                this.url = url
            }
            if (urlCompressedSet == 1) {
                this.urlCompressed = urlCompressed
            }
            if (urlCompressedFallbackSet == 1) {
                this.urlCompressedFallback = urlCompressedFallback
            }
            if (onDemandSet == 1) {
                this.onDemand = onDemand
            }
            if (doNotForceColorizationSet == 1) {
                this.doNotForceColorization = doNotForceColorization
            }
            if (scaleToFitSet == 1) {
                this.scaleToFit = scaleToFit
            }
            if (appThumbnailUrlSet == 1) {
                this.appThumbnailUrl = appThumbnailUrl
            }
            if (expirationDaysSet == 1) {
                this.expirationDays = expirationDays
            }
            if (groupNameSet == 1) {
                this.groupName = groupName
            }
            if (groupSet == 1) {
                this.group = group
            }
        }
    }

    /**
     * Rejects a null value; the nullable parameter type comes from the JsonAdapter signature, not
     * from any handling of null.
     */
    override fun toJson(writer: JsonWriter, value: ApiMedia?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call. For a null property the nullable adapter writes a
        // JSON null, and whether that key then appears follows the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("mime")
        nullableStringAdapter.toJson(writer, value.mime)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value.width)
        writer.name("height")
        nullableIntAdapter.toJson(writer, value.height)
        writer.name("forceSync")
        nullableBooleanAdapter.toJson(writer, value.forceSync)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("urlCompressed")
        nullableStringAdapter.toJson(writer, value.urlCompressed)
        writer.name("urlCompressedFallback")
        nullableStringAdapter.toJson(writer, value.urlCompressedFallback)
        writer.name("onDemand")
        nullableBooleanAdapter.toJson(writer, value.onDemand)
        writer.name("doNotForceColorization")
        nullableBooleanAdapter.toJson(writer, value.doNotForceColorization)
        writer.name("scaleToFit")
        nullableBooleanAdapter.toJson(writer, value.scaleToFit)
        writer.name("appThumbnailUrl")
        nullableStringAdapter.toJson(writer, value.appThumbnailUrl)
        writer.name("expirationDays")
        nullableIntAdapter.toJson(writer, value.expirationDays)
        writer.name("groupName")
        nullableStringAdapter.toJson(writer, value.groupName)
        // The group object is written alongside groupName, even when both are set, so both forms
        // go out side by side.
        writer.name("group")
        nullableApiMediaGroupAdapter.toJson(writer, value.group)
        writer.endObject()
    }
}
