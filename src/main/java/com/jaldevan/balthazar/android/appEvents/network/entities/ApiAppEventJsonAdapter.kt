/*
 * Converts ApiAppEvent to and from a JSON object with Moshi, using nine fixed field names. Writing
 * emits every field in declaration order through two delegate adapters: one for strings and one
 * for the eventData map. Both adapters are built once from the Moshi instance and shared by both
 * directions. Reading scans names through a prebuilt option table and stores each value in a local
 * with a matching set flag. The object is built only after the closing brace, copying just the
 * flagged values.
 */
package com.jaldevan.balthazar.android.appEvents.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Generated Moshi json adapter for the model.
 */
internal class ApiAppEventJsonAdapter(moshi: Moshi) : JsonAdapter<ApiAppEvent>() {

    /**
     * Each name's position here is the index selectName returns in fromJson, so reordering this
     * list must be matched in the when branches; e.g. "eventData" is 7.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of(
            "appId",
            "appVersion",
            "libraryBookId",
            "associatedModel",
            "member",
            "contentId",
            "eventType",
            "eventData",
            "eventDate"
        )

    /**
     * A single String adapter serves all eight string fields, even though it is requested under
     * the name appId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "appId")
    /**
     * Values typed Any go through Moshi's generic object adapter, so a JSON number such as 3 comes
     * back as the Double 3.0 and nested objects come back as maps.
     */
    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(),
            "eventData"
        )

    override fun toJson(writer: JsonWriter, value_: ApiAppEvent?) {
        // Throws before beginObject, so nothing partial reaches the writer for a null event.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every field is written whatever its value; a null property is handed to its delegate
        // adapter as null.
        writer.beginObject()
        writer.name("appId")
        nullableStringAdapter.toJson(writer, value_.appId)
        writer.name("appVersion")
        nullableStringAdapter.toJson(writer, value_.appVersion)
        writer.name("libraryBookId")
        nullableStringAdapter.toJson(writer, value_.libraryBookId)
        writer.name("associatedModel")
        nullableStringAdapter.toJson(writer, value_.associatedModel)
        writer.name("member")
        nullableStringAdapter.toJson(writer, value_.member)
        writer.name("contentId")
        nullableStringAdapter.toJson(writer, value_.contentId)
        writer.name("eventType")
        nullableStringAdapter.toJson(writer, value_.eventType)
        writer.name("eventData")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.eventData)
        writer.name("eventDate")
        nullableStringAdapter.toJson(writer, value_.eventDate)
        writer.endObject()
    }

    /**
     * Properties whose names never appear in the JSON keep the defaults from ApiAppEvent(),
     * because only flagged locals are copied onto the new instance.
     */
    override fun fromJson(reader: JsonReader): ApiAppEvent {
        var appId: String? = null
        var appVersion: String? = null
        var libraryBookId: String? = null
        var associatedModel: String? = null
        var member: String? = null
        var contentId: String? = null
        var eventType: String? = null
        var eventData: Map<String, Any?>? = null
        var eventDate: String? = null
        // Each flag becomes 1 once its name is read, separating an explicit JSON null from a
        // missing key before the copy step below.
        var appIdSet = 0
        var appVersionSet = 0
        var libraryBookIdSet = 0
        var associatedModelSet = 0
        var memberSet = 0
        var contentIdSet = 0
        var eventTypeSet = 0
        var eventDataSet = 0
        var eventDateSet = 0
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the option index, or -1 for a name not in the table; a repeated key
            // overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> {
                    appId = nullableStringAdapter.fromJson(reader)
                    appIdSet = 1
                }
                1 -> {
                    appVersion = nullableStringAdapter.fromJson(reader)
                    appVersionSet = 1
                }
                2 -> {
                    libraryBookId = nullableStringAdapter.fromJson(reader)
                    libraryBookIdSet = 1
                }
                3 -> {
                    associatedModel = nullableStringAdapter.fromJson(reader)
                    associatedModelSet = 1
                }
                4 -> {
                    member = nullableStringAdapter.fromJson(reader)
                    memberSet = 1
                }
                5 -> {
                    contentId = nullableStringAdapter.fromJson(reader)
                    contentIdSet = 1
                }
                6 -> {
                    eventType = nullableStringAdapter.fromJson(reader)
                    eventTypeSet = 1
                }
                7 -> {
                    eventData = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                    eventDataSet = 1
                }
                8 -> {
                    eventDate = nullableStringAdapter.fromJson(reader)
                    eventDateSet = 1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Dropping both the name and its value keeps the reader aligned on the next
                    // key; e.g. an extra "userId" member is ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Built only after the whole object has been consumed, since the class has a no-arg
        // constructor and settable properties.
        val result = ApiAppEvent()
        if (appIdSet != 0) {
            result.appId = appId
        }
        if (appVersionSet != 0) {
            result.appVersion = appVersion
        }
        if (libraryBookIdSet != 0) {
            result.libraryBookId = libraryBookId
        }
        if (associatedModelSet != 0) {
            result.associatedModel = associatedModel
        }
        if (memberSet != 0) {
            result.member = member
        }
        if (contentIdSet != 0) {
            result.contentId = contentId
        }
        if (eventTypeSet != 0) {
            result.eventType = eventType
        }
        if (eventDataSet != 0) {
            result.eventData = eventData
        }
        if (eventDateSet != 0) {
            result.eventDate = eventDate
        }
        return result
    }

    /**
     * 33 is the initial builder capacity, matching the length of
     * "GeneratedJsonAdapter(ApiAppEvent)".
     */
    override fun toString(): String =
        buildString(33) {
            append("GeneratedJsonAdapter(").append("ApiAppEvent").append(')')
        }
}
