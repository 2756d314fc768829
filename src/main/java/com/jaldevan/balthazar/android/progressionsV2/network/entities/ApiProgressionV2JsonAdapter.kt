/*
 * Converts ApiProgressionV2 to and from JSON with Moshi, using field adapters resolved once from
 * the Moshi instance at construction. fromJson matches each key against a fixed option list, reads
 * values into locals, and then builds a new entity from them. toJson writes the six fields in the
 * same fixed order.
 */
package com.jaldevan.balthazar.android.progressionsV2.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiProgressionV2JsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiProgressionV2>() {
    /**
     * Name order sets the indices that selectName returns in fromJson: member is 0 and active is
     * 5. Reordering this list means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("member",
            "contentId", "type", "data", "userUpdatedAt", "active")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "member")

    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "data")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "active")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ApiProgressionV2").append(')')
    }

    /**
     * A field missing from the JSON keeps its null local. A key that appears twice takes its last
     * value, because each branch just reassigns.
     */
    override fun fromJson(reader: JsonReader): ApiProgressionV2 {
        var member: String? = null
        var contentId: String? = null
        var type: String? = null
        var data: Map<String, Any?>? = null
        var userUpdatedAt: String? = null
        // Nullable so the builder can tell an absent active key apart from one that was read.
        var active: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed name and value together, so extra server fields do
                    // not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    member = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    contentId = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    type = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    data = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                }
                4 -> {
                    userUpdatedAt = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    active = booleanAdapter.fromJson(reader)
                    // active is the only field that refuses an explicit JSON null; it throws with
                    // the reader's current path.
                    if (active == null) {
                        throw Util.unexpectedNull("active", "active", reader)
                    }
                }
            }
        }
        reader.endObject()
        // A fresh entity is created, so any field that was absent in the JSON keeps its class
        // default.
        return ApiProgressionV2().apply {
            this.member = member
            this.contentId = contentId
            this.type = type
            this.data = data
            this.userUpdatedAt = userUpdatedAt
            // An absent active keeps the class default, so parsing {} yields active true.
            this.active = active ?: this.active
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiProgressionV2?) {
        // This adapter is not null-safe by itself; callers that need null handling wrap it with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field, including null ones, is handed to its adapter in the same order as options.
        writer.beginObject()
        writer.name("member")
        nullableStringAdapter.toJson(writer, value_.member)
        writer.name("contentId")
        nullableStringAdapter.toJson(writer, value_.contentId)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("data")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.data)
        writer.name("userUpdatedAt")
        nullableStringAdapter.toJson(writer, value_.userUpdatedAt)
        writer.name("active")
        booleanAdapter.toJson(writer, value_.active)
        writer.endObject()
    }
}
