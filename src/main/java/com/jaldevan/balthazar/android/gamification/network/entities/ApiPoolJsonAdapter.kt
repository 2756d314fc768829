/*
 * Converts between JSON objects and ApiPool instances with Moshi, using child adapters built once
 * in the constructor from the supplied Moshi. fromJson matches each key against the options table
 * and reads its value into a local. It records which keys appeared in the bit mask badFlags. Only
 * after the whole object is consumed does it build an ApiPool and copy over the properties that
 * were present, so absent keys keep the model's own defaults. toJson writes all fourteen names in
 * a fixed order, and the index order of options must stay in step with the when branches and their
 * bit numbers.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiPoolJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiPool>() {
    /**
     * The position of each name here is the index selectName returns, so inserting or reordering a
     * name means renumbering the matching when branch and its badFlags bit in fromJson;
     * secondsLeft sits at index 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "memberId", "divisionName", "icon", "secondsLeft", "positionIndicator",
        "positionInPool", "labels", "ranks", "divisions",
        "emptyTitle", "emptyIcon",
        "poolUpdateTitle", "poolUpdateDescription", "poolUpdateIcon"
    )
    /**
     * One nullable String adapter serves all nine string properties; the trailing name is just the
     * first property it serves.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "memberId")
    /**
     * Built from Long::class.java, the primitive long type, unlike the boxed Integer below;
     * fromJson still checks its result for null and rejects it.
     */
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.java, emptySet(), "secondsLeft")
    /**
     * javaObjectType requests the boxed Integer adapter, which accepts JSON null, so
     * positionInPool can be set to null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "positionInPool")
    private val nullableApiPoolLabelsAdapter: JsonAdapter<ApiPoolLabels?> =
        moshi.adapter(ApiPoolLabels::class.java, emptySet(), "labels")
    /**
     * Types.newParameterizedType builds the List<ApiPoolRank> type so Moshi can supply a list
     * adapter that delegates each element to its ApiPoolRank adapter.
     */
    private val nullableListOfApiPoolRankAdapter: JsonAdapter<List<ApiPoolRank>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ApiPoolRank::class.java),
            emptySet(), "ranks"
        )
    private val nullableListOfApiChampionshipDivisionAdapter: JsonAdapter<List<ApiChampionshipDivision>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ApiChampionshipDivision::class.java),
            emptySet(), "divisions"
        )

    override fun toString(): String = "GeneratedJsonAdapter(ApiPool)"

    /**
     * Expects the reader at a JSON object; nothing reaches the model until endObject succeeds, so
     * a malformed object throws rather than returning a partly filled ApiPool.
     */
    override fun fromJson(reader: JsonReader): ApiPool {
        reader.beginObject()
        var memberId: String? = null
        var divisionName: String? = null
        var icon: String? = null
        var secondsLeft: Long? = null
        var positionIndicator: String? = null
        var positionInPool: Int? = null
        var labels: ApiPoolLabels? = null
        var ranks: List<ApiPoolRank>? = null
        var divisions: List<ApiChampionshipDivision>? = null
        var emptyTitle: String? = null
        var emptyIcon: String? = null
        var poolUpdateTitle: String? = null
        var poolUpdateDescription: String? = null
        var poolUpdateIcon: String? = null
        // A bit is cleared once its field has been read from the JSON
        var badFlags = -1
        // badFlags starts as -1 with every bit set. A nullable property counts as present once its
        // key is read, even if the value is JSON null, which later overwrites the default with
        // null.
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped together with their value, so extra fields in
            // the JSON are ignored.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0    -> { memberId = nullableStringAdapter.fromJson(reader); badFlags = badFlags and (1 shl 0).inv() }
                1    -> { divisionName = nullableStringAdapter.fromJson(reader); badFlags = badFlags and (1 shl 1).inv() }
                2    -> { icon = nullableStringAdapter.fromJson(reader); badFlags = badFlags and (1 shl 2).inv() }
                // secondsLeft clears no bit, so bit 3 stays set and unused; an explicit JSON null
                // throws instead of being stored.
                3    -> { secondsLeft = longAdapter.fromJson(reader)
                    if (secondsLeft == null) throw Util.unexpectedNull("secondsLeft", "secondsLeft", reader)
                }
                4    -> { positionIndicator = nullableStringAdapter.fromJson(reader); badFlags = badFlags and (1 shl 4).inv() }
                5    -> { positionInPool = nullableIntAdapter.fromJson(reader); badFlags = badFlags and (1 shl 5).inv() }
                6    -> { labels = nullableApiPoolLabelsAdapter.fromJson(reader); badFlags = badFlags and (1 shl 6).inv() }
                7    -> { ranks = nullableListOfApiPoolRankAdapter.fromJson(reader); badFlags = badFlags and (1 shl 7).inv() }
                8    -> { divisions = nullableListOfApiChampionshipDivisionAdapter.fromJson(reader); badFlags = badFlags and (1 shl 8).inv() }
                9    -> { emptyTitle = nullableStringAdapter.fromJson(reader); badFlags = badFlags and (1 shl 9).inv() }
                10   -> { emptyIcon = nullableStringAdapter.fromJson(reader); badFlags = badFlags and (1 shl 10).inv() }
                11   -> { poolUpdateTitle = nullableStringAdapter.fromJson(reader); badFlags = badFlags and (1 shl 11).inv() }
                12   -> { poolUpdateDescription = nullableStringAdapter.fromJson(reader); badFlags = badFlags and (1 shl 12).inv() }
                13   -> { poolUpdateIcon = nullableStringAdapter.fromJson(reader); badFlags = badFlags and (1 shl 13).inv() }
            }
        }
        reader.endObject()
        val model = ApiPool()
        // Example: for {"memberId":null,"secondsLeft":30} badFlags ends as -2. Bit 0 is clear, so
        // memberId becomes null, while bit 1 is still set, so divisionName keeps the ApiPool
        // default.
        if ((badFlags and (1 shl 0)) == 0) model.memberId = memberId
        if ((badFlags and (1 shl 1)) == 0) model.divisionName = divisionName
        if ((badFlags and (1 shl 2)) == 0) model.icon = icon
        // If the key was absent, secondsLeft is still null here and the elvis keeps the model's
        // default.
        model.secondsLeft = secondsLeft ?: model.secondsLeft
        if ((badFlags and (1 shl 4)) == 0) model.positionIndicator = positionIndicator
        if ((badFlags and (1 shl 5)) == 0) model.positionInPool = positionInPool
        if ((badFlags and (1 shl 6)) == 0) model.labels = labels
        if ((badFlags and (1 shl 7)) == 0) model.ranks = ranks
        if ((badFlags and (1 shl 8)) == 0) model.divisions = divisions
        if ((badFlags and (1 shl 9)) == 0) model.emptyTitle = emptyTitle
        if ((badFlags and (1 shl 10)) == 0) model.emptyIcon = emptyIcon
        if ((badFlags and (1 shl 11)) == 0) model.poolUpdateTitle = poolUpdateTitle
        if ((badFlags and (1 shl 12)) == 0) model.poolUpdateDescription = poolUpdateDescription
        if ((badFlags and (1 shl 13)) == 0) model.poolUpdateIcon = poolUpdateIcon
        return model
    }

    override fun toJson(writer: JsonWriter, value_: ApiPool?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Every property name is written even when its value is null; whether a null value
        // actually appears in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("memberId"); nullableStringAdapter.toJson(writer, value_.memberId)
        writer.name("divisionName"); nullableStringAdapter.toJson(writer, value_.divisionName)
        writer.name("icon"); nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("secondsLeft"); longAdapter.toJson(writer, value_.secondsLeft)
        writer.name("positionIndicator"); nullableStringAdapter.toJson(writer, value_.positionIndicator)
        writer.name("positionInPool"); nullableIntAdapter.toJson(writer, value_.positionInPool)
        writer.name("labels"); nullableApiPoolLabelsAdapter.toJson(writer, value_.labels)
        writer.name("ranks"); nullableListOfApiPoolRankAdapter.toJson(writer, value_.ranks)
        writer.name("divisions"); nullableListOfApiChampionshipDivisionAdapter.toJson(writer, value_.divisions)
        writer.name("emptyTitle"); nullableStringAdapter.toJson(writer, value_.emptyTitle)
        writer.name("emptyIcon"); nullableStringAdapter.toJson(writer, value_.emptyIcon)
        writer.name("poolUpdateTitle"); nullableStringAdapter.toJson(writer, value_.poolUpdateTitle)
        writer.name("poolUpdateDescription"); nullableStringAdapter.toJson(writer, value_.poolUpdateDescription)
        writer.name("poolUpdateIcon"); nullableStringAdapter.toJson(writer, value_.poolUpdateIcon)
        writer.endObject()
    }
}
