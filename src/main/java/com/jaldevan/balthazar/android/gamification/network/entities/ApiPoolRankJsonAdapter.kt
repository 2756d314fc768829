/*
 * Moshi adapter converting JSON objects to ApiPoolRank and back. The two non-null properties,
 * isLastOfMove and displayPosition, use their own Boolean and Int adapters. They reject an
 * explicit JSON null and keep the model's defaults when their key is absent. The five string
 * properties share one nullable adapter and are tracked in the badFlags bit mask, so only keys
 * actually present are copied onto the new ApiPoolRank. The key order in options differs from the
 * property order in ApiPoolRank, and the when indices follow options.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiPoolRankJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiPoolRank>() {
    /**
     * isLastOfMove and displayPosition take indices 0 and 1, which get no badFlags bit, so the
     * string bits run from 2 to 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "isLastOfMove", "displayPosition", "memberId",
        "displayName", "avatarId", "statLabel", "move"
    )
    /**
     * Boolean::class.java and Int::class.java resolve to the primitive types; fromJson still
     * null-checks their results before use.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isLastOfMove")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "displayPosition")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "memberId")

    override fun toString(): String = "GeneratedJsonAdapter(ApiPoolRank)"

    override fun fromJson(reader: JsonReader): ApiPoolRank {
        reader.beginObject()
        var isLastOfMove: Boolean? = null
        var memberId: String? = null
        var displayName: String? = null
        var avatarId: String? = null
        var statLabel: String? = null
        var move: String? = null
        var displayPosition: Int? = null
        // A bit is cleared once its field has been read from the JSON
        var badFlags = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A JSON null here throws through Util.unexpectedNull rather than falling back to
                // false; an absent key is tolerated.
                0    -> { isLastOfMove = booleanAdapter.fromJson(reader)
                    if (isLastOfMove == null) throw Util.unexpectedNull("isLastOfMove", "isLastOfMove", reader)
                }
                1    -> { displayPosition = intAdapter.fromJson(reader)
                    if (displayPosition == null) throw Util.unexpectedNull("displayPosition", "displayPosition", reader)
                }
                // Each string branch clears the bit equal to its index, so a JSON null value still
                // counts as present and is later written over the default.
                2    -> { memberId = nullableStringAdapter.fromJson(reader); badFlags = badFlags and (1 shl 2).inv() }
                3    -> { displayName = nullableStringAdapter.fromJson(reader); badFlags = badFlags and (1 shl 3).inv() }
                4    -> { avatarId = nullableStringAdapter.fromJson(reader); badFlags = badFlags and (1 shl 4).inv() }
                5    -> { statLabel = nullableStringAdapter.fromJson(reader); badFlags = badFlags and (1 shl 5).inv() }
                6    -> { move = nullableStringAdapter.fromJson(reader); badFlags = badFlags and (1 shl 6).inv() }
            }
        }
        reader.endObject()
        val model = ApiPoolRank()
        // Example: {"displayPosition":4,"move":null} leaves isLastOfMove null, so it stays false.
        // It sets displayPosition to 4, and the cleared bit 6 sets move to null. The other string
        // fields stay null.
        model.isLastOfMove = isLastOfMove ?: model.isLastOfMove
        model.displayPosition = displayPosition ?: model.displayPosition
        if ((badFlags and (1 shl 2)) == 0) model.memberId = memberId
        if ((badFlags and (1 shl 3)) == 0) model.displayName = displayName
        if ((badFlags and (1 shl 4)) == 0) model.avatarId = avatarId
        if ((badFlags and (1 shl 5)) == 0) model.statLabel = statLabel
        if ((badFlags and (1 shl 6)) == 0) model.move = move
        return model
    }

    /**
     * All seven keys are written in options order; the two primitive properties always carry a
     * value, and the strings follow the writer's null handling.
     */
    override fun toJson(writer: JsonWriter, value_: ApiPoolRank?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("isLastOfMove"); booleanAdapter.toJson(writer, value_.isLastOfMove)
        writer.name("displayPosition"); intAdapter.toJson(writer, value_.displayPosition)
        writer.name("memberId"); nullableStringAdapter.toJson(writer, value_.memberId)
        writer.name("displayName"); nullableStringAdapter.toJson(writer, value_.displayName)
        writer.name("avatarId"); nullableStringAdapter.toJson(writer, value_.avatarId)
        writer.name("statLabel"); nullableStringAdapter.toJson(writer, value_.statLabel)
        writer.name("move"); nullableStringAdapter.toJson(writer, value_.move)
        writer.endObject()
    }
}
