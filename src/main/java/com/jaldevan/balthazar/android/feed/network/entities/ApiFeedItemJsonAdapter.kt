/*
 * Converts a feed item JSON object to and from ApiFeedItem. Keys are matched by position in the
 * options table, and String and Boolean values go through shared adapters. The "actions" array is
 * handed to a List adapter that decodes each element as an ApiFeedItemAction. Results are applied
 * to a new ApiFeedItem only after the whole object is read. Writing emits all eleven keys in table
 * order.
 */
package com.jaldevan.balthazar.android.feed.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiFeedItemJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ApiFeedItem>() {

    /**
     * Index order drives fromJson: "read" is 8, "isRequest" 9 and "actions" 10, and inserting a
     * name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "title",
            "message",
            "fallbackTitle",
            "fallbackMessage",
            "type",
            "date",
            "iconMediaId",
            "read",
            "isRequest",
            "actions")

    /**
     * Shared by all eight String properties; "id" is only the field name Moshi reports if creating
     * the adapter fails.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "id")

    /**
     * Serves both "read" and "isRequest"; fromJson turns a null result into an error for each of
     * them.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "read")

    /**
     * Built from a parameterized List type so Moshi supplies its collection adapter, which decodes
     * each array element with the adapter Moshi has for ApiFeedItemAction.
     */
    private val nullableListOfNullableApiFeedItemActionAdapter: JsonAdapter<List<ApiFeedItemAction?>?> = moshi.adapter<List<ApiFeedItemAction?>?>(Types.newParameterizedType(List::class.java,
            ApiFeedItemAction::class.java), emptySet(), "actions")

    /**
     * 33 is 21 for "GeneratedJsonAdapter(", 11 for "ApiFeedItem" and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ApiFeedItem").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiFeedItem {
        var id: String? = null
        var title: String? = null
        var message: String? = null
        var fallbackTitle: String? = null
        var fallbackMessage: String? = null
        var type: String? = null
        var date: String? = null
        var iconMediaId: String? = null
        var read: Boolean? = null
        var isRequest: Boolean? = null
        var actions: List<ApiFeedItemAction?>? = null
        // Only nullable properties get a flag; for read and isRequest, a non-null local already
        // means the key was seen.
        var id_set = 0
        var title_set = 0
        var message_set = 0
        var fallbackTitle_set = 0
        var fallbackMessage_set = 0
        var type_set = 0
        var date_set = 0
        var iconMediaId_set = 0
        var actions_set = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = 1
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    title_set = 1
                }
                2 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    message_set = 1
                }
                3 -> {
                    fallbackTitle = nullableStringAdapter.fromJson(reader)
                    fallbackTitle_set = 1
                }
                4 -> {
                    fallbackMessage = nullableStringAdapter.fromJson(reader)
                    fallbackMessage_set = 1
                }
                5 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    type_set = 1
                }
                6 -> {
                    date = nullableStringAdapter.fromJson(reader)
                    date_set = 1
                }
                7 -> {
                    iconMediaId = nullableStringAdapter.fromJson(reader)
                    iconMediaId_set = 1
                }
                // A null "read" or "isRequest" aborts the whole parse rather than keeping the
                // value from ApiFeedItem().
                8 -> read = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("read", "read",
                        reader)
                9 -> isRequest = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRequest",
                        "isRequest", reader)
                10 -> {
                    // A JSON null here still raises actions_set, so actions becomes null; an empty
                    // array gives an empty list.
                    actions = nullableListOfNullableApiFeedItemActionAdapter.fromJson(reader)
                    actions_set = 1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown name and its whole value are skipped, so an unrecognized key
                    // does not by itself fail the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"title":"Hi","read":true} yields title "Hi" and read true, while id, message
        // and every other property keep what ApiFeedItem() gives them.
        return ApiFeedItem().apply {
            if (id_set != 0) this.id = id
            if (title_set != 0) this.title = title
            if (message_set != 0) this.message = message
            if (fallbackTitle_set != 0) this.fallbackTitle = fallbackTitle
            if (fallbackMessage_set != 0) this.fallbackMessage = fallbackMessage
            if (type_set != 0) this.type = type
            if (date_set != 0) this.date = date
            if (iconMediaId_set != 0) this.iconMediaId = iconMediaId
            read?.also { this.read = it }
            isRequest?.also { this.isRequest = it }
            if (actions_set != 0) this.actions = actions
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiFeedItem?) {
        // Rejecting null here keeps the writer from being left with a half-written object.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("fallbackTitle")
        nullableStringAdapter.toJson(writer, value_.fallbackTitle)
        writer.name("fallbackMessage")
        nullableStringAdapter.toJson(writer, value_.fallbackMessage)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)
        writer.name("iconMediaId")
        nullableStringAdapter.toJson(writer, value_.iconMediaId)
        writer.name("read")
        // Both Boolean properties are written as plain true or false through the non-null adapter.
        booleanAdapter.toJson(writer, value_.read)
        writer.name("isRequest")
        booleanAdapter.toJson(writer, value_.isRequest)
        writer.name("actions")
        // Each action is written by the element adapter; whether a null list and its name reach
        // the output depends on the writer's serializeNulls setting.
        nullableListOfNullableApiFeedItemActionAdapter.toJson(writer, value_.actions)
        writer.endObject()
    }
}
