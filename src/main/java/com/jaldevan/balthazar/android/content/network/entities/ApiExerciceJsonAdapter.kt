/*
 * Converts an ApiExercice to and from a JSON object with sixteen known keys, handing each value to
 * an adapter obtained from the Moshi instance at construction. fromJson matches each name against
 * the options table and stores the value in a local with a presence flag. Only after the closing
 * brace does it create a fresh ApiExercice and copy across the values whose keys appeared. toJson
 * goes the other way, writing every property in a fixed order through the same adapters. The
 * options order and the when indices in fromJson must stay in step, because a key is identified
 * solely by its position.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiExerciceJsonAdapter (moshi: Moshi) : JsonAdapter<ApiExercice>() {

    /**
     * selectName returns a key's position in this table, so index 0 is "id", 9 is "maxPoints" and
     * 15 is "endOfExercise"; inserting or reordering a name here shifts the meaning of every later
     * branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
            "disciplineId", "chapterId", "parentId", "mode", "lockedContent", "itemsType", "items",
            "maxPoints", "generatedByMemberId", "introduction", "gameplayOptions", "relationships",
            "dimensionTest", "endOfExercise")

    /**
     * This one adapter serves all nine String properties, from id through generatedByMemberId, for
     * both reading and writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * Built for List<ApiExerciseItemId> through Types.newParameterizedType, so each element is
     * read and written by the adapter Moshi supplies for ApiExerciseItemId.
     */
    private val nullableListOfNullableApiExerciseItemIdAdapter: JsonAdapter<List<ApiExerciseItemId?>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiExerciseItemId::class.java), emptySet(), "items")

    /**
     * Uses the primitive int type, unlike the other property adapters, whose types allow null;
     * maxPoints is the only property treated as non-null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "maxPoints")

    /**
     * Each of these remaining adapters handles one nested object property, and their declared
     * types allow null.
     */
    private val nullableApiExerciceItemHtmlWithMediaAdapter: JsonAdapter<ApiExerciceItemHtmlWithMedia?> = moshi.adapter(ApiExerciceItemHtmlWithMedia::class.java, emptySet(), "introduction")

    private val nullableApiExerciceGameplayConfigAdapter: JsonAdapter<ApiExerciceGameplayConfig?> = moshi.adapter(ApiExerciceGameplayConfig::class.java, emptySet(), "gameplayOptions")

    private val nullableApiExerciceRelationshipsAdapter: JsonAdapter<ApiExerciceRelationships?> = moshi.adapter(ApiExerciceRelationships::class.java, emptySet(), "relationships")

    private val nullableApiExerciceDimensionTestConfigAdapter: JsonAdapter<ApiExerciceDimensionTestConfig?> = moshi.adapter(ApiExerciceDimensionTestConfig::class.java, emptySet(), "dimensionTest")

    private val nullableApiExerciceEndConfigAdapter: JsonAdapter<ApiExerciceEndConfig?> = moshi.adapter(ApiExerciceEndConfig::class.java, emptySet(), "endOfExercise")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiExercice)"
    }

    /**
     * Reads one JSON object, with the reader positioned at its opening brace. Unknown keys are
     * skipped. If a key repeats, the later value wins because each branch simply reassigns its
     * local.
     */
    override fun fromJson(reader: JsonReader): ApiExercice {
        var id: String? = null
        var title: String? = null
        var disciplineId: String? = null
        var chapterId: String? = null
        var parentId: String? = null
        var mode: String? = null
        var lockedContent: String? = null
        var itemsType: String? = null
        var items: List<ApiExerciseItemId?>? = null
        var maxPoints: Int? = null
        var generatedByMemberId: String? = null
        var introduction: ApiExerciceItemHtmlWithMedia? = null
        var gameplayOptions: ApiExerciceGameplayConfig? = null
        var relationships: ApiExerciceRelationships? = null
        var dimensionTest: ApiExerciceDimensionTestConfig? = null
        var endOfExercise: ApiExerciceEndConfig? = null
        // Presence flags separate an absent key from one sent with an explicit null. For example,
        // {"title": null} sets result.title to null, while {} leaves whatever ApiExercice() starts
        // with.
        var present_id = false
        var present_title = false
        var present_disciplineId = false
        var present_chapterId = false
        var present_parentId = false
        var present_mode = false
        var present_lockedContent = false
        var present_itemsType = false
        var present_items = false
        var present_generatedByMemberId = false
        var present_introduction = false
        var present_gameplayOptions = false
        var present_relationships = false
        var present_dimensionTest = false
        var present_endOfExercise = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    present_id = true
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    present_title = true
                }
                2 -> {
                    disciplineId = nullableStringAdapter.fromJson(reader)
                    present_disciplineId = true
                }
                3 -> {
                    chapterId = nullableStringAdapter.fromJson(reader)
                    present_chapterId = true
                }
                4 -> {
                    parentId = nullableStringAdapter.fromJson(reader)
                    present_parentId = true
                }
                5 -> {
                    mode = nullableStringAdapter.fromJson(reader)
                    present_mode = true
                }
                6 -> {
                    lockedContent = nullableStringAdapter.fromJson(reader)
                    present_lockedContent = true
                }
                7 -> {
                    itemsType = nullableStringAdapter.fromJson(reader)
                    present_itemsType = true
                }
                8 -> {
                    items = nullableListOfNullableApiExerciseItemIdAdapter.fromJson(reader)
                    present_items = true
                }
                9 -> {
                    // maxPoints has no presence flag. A JSON null fails here with the
                    // unexpectedNull error naming maxPoints, so a null local afterwards can only
                    // mean the key was missing.
                    maxPoints = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxPoints",
                            "maxPoints", reader)
                }
                10 -> {
                    generatedByMemberId = nullableStringAdapter.fromJson(reader)
                    present_generatedByMemberId = true
                }
                11 -> {
                    introduction = nullableApiExerciceItemHtmlWithMediaAdapter.fromJson(reader)
                    present_introduction = true
                }
                12 -> {
                    gameplayOptions = nullableApiExerciceGameplayConfigAdapter.fromJson(reader)
                    present_gameplayOptions = true
                }
                13 -> {
                    relationships = nullableApiExerciceRelationshipsAdapter.fromJson(reader)
                    present_relationships = true
                }
                14 -> {
                    dimensionTest = nullableApiExerciceDimensionTestConfigAdapter.fromJson(reader)
                    present_dimensionTest = true
                }
                15 -> {
                    endOfExercise = nullableApiExerciceEndConfigAdapter.fromJson(reader)
                    present_endOfExercise = true
                }
                -1 -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // whole value, nested objects included, must be skipped to keep the reader
                    // aligned for the next hasNext.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is built only after the closing brace has been consumed successfully, so a
        // malformed input throws before any ApiExercice is returned.
        reader.endObject()
        // Starting from the no-argument constructor means that properties whose keys were absent
        // keep its defaults.
        val result = ApiExercice()
        if (present_id) result.id = id
        if (present_title) result.title = title
        if (present_disciplineId) result.disciplineId = disciplineId
        if (present_chapterId) result.chapterId = chapterId
        if (present_parentId) result.parentId = parentId
        if (present_mode) result.mode = mode
        if (present_lockedContent) result.lockedContent = lockedContent
        if (present_itemsType) result.itemsType = itemsType
        if (present_items) result.items = items
        // For example, {"maxPoints": 12} sets 12. Without the key, the local stays null and the
        // constructor's value is kept.
        result.maxPoints = maxPoints ?: result.maxPoints
        if (present_generatedByMemberId) result.generatedByMemberId = generatedByMemberId
        if (present_introduction) result.introduction = introduction
        if (present_gameplayOptions) result.gameplayOptions = gameplayOptions
        if (present_relationships) result.relationships = relationships
        if (present_dimensionTest) result.dimensionTest = dimensionTest
        if (present_endOfExercise) result.endOfExercise = endOfExercise
        return result
    }

    /**
     * Writes all sixteen keys in options order through the same adapters used for reading. A null
     * property reaches the writer as a JSON null, which the writer drops along with its name
     * unless serializeNulls is enabled.
     */
    override fun toJson(writer: JsonWriter, value_: ApiExercice?) {
        // Null cannot be written at this level; wrapping the adapter with nullSafe() handles null
        // before this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("disciplineId")
        nullableStringAdapter.toJson(writer, value_.disciplineId)
        writer.name("chapterId")
        nullableStringAdapter.toJson(writer, value_.chapterId)
        writer.name("parentId")
        nullableStringAdapter.toJson(writer, value_.parentId)
        writer.name("mode")
        nullableStringAdapter.toJson(writer, value_.mode)
        writer.name("lockedContent")
        nullableStringAdapter.toJson(writer, value_.lockedContent)
        writer.name("itemsType")
        nullableStringAdapter.toJson(writer, value_.itemsType)
        writer.name("items")
        nullableListOfNullableApiExerciseItemIdAdapter.toJson(writer, value_.items)
        writer.name("maxPoints")
        // maxPoints is always written as a plain number, never null.
        intAdapter.toJson(writer, value_.maxPoints)
        writer.name("generatedByMemberId")
        nullableStringAdapter.toJson(writer, value_.generatedByMemberId)
        writer.name("introduction")
        nullableApiExerciceItemHtmlWithMediaAdapter.toJson(writer, value_.introduction)
        writer.name("gameplayOptions")
        nullableApiExerciceGameplayConfigAdapter.toJson(writer, value_.gameplayOptions)
        writer.name("relationships")
        nullableApiExerciceRelationshipsAdapter.toJson(writer, value_.relationships)
        writer.name("dimensionTest")
        nullableApiExerciceDimensionTestConfigAdapter.toJson(writer, value_.dimensionTest)
        writer.name("endOfExercise")
        nullableApiExerciceEndConfigAdapter.toJson(writer, value_.endOfExercise)
        writer.endObject()
    }
}
