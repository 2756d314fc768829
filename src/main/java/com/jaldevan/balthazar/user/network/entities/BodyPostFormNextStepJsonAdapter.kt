/*
 * Reads and writes BodyPostFormNextStep as a flat JSON object of seven keys that match the
 * property names one to one. fromJson looks each key up in a prebuilt options table and decodes it
 * with one of three shared adapters. It records both the value and a seen flag; after endObject it
 * creates an empty instance and copies in only the seen values. toJson writes the same seven names
 * in the table's order.
 */
package com.jaldevan.balthazar.user.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Generated code
 */
@Suppress(
    "ArrayInDataClass",
    "EnumEntryName",
    "RedundantVisibilityModifier",
    "UNCHECKED_CAST",
)
public class BodyPostFormNextStepJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BodyPostFormNextStep>() {
    /**
     * 42 is 21 for the prefix, plus 20 for the type name, plus 1 for ')'.
     */
    public override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("BodyPostFormNextStep").append(')')
        }

    /**
     * Positions in this list are the numbers selectName returns and the when below switches on, so
     * inserting a key means renumbering every later branch; for example "goBackTo" is 3 and
     * "isEnd" is 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("profilingId", "placeholderId",
            "step", "goBackTo", "goBackFrom", "refreshProfiling", "isEnd")

    /**
     * One String adapter decodes all five string keys, not just the property it is labelled with.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "profilingId")

    private val nullableBodyPostFormNextStepStepAdapter:
            JsonAdapter<BodyPostFormNextStep.BodyPostFormNextStepStep?> =
        moshi.adapter(BodyPostFormNextStep.BodyPostFormNextStepStep::class.java,
            emptySet(), "step")

    /**
     * javaObjectType asks for java.lang.Boolean rather than the primitive, so the adapter accepts
     * and returns null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isEnd")

    public override fun fromJson(reader: JsonReader): BodyPostFormNextStep {
        var profilingId: String? = null
        var placeholderId: String? = null
        var step: BodyPostFormNextStep.BodyPostFormNextStepStep? = null
        var goBackTo: String? = null
        var goBackFrom: String? = null
        var refreshProfiling: String? = null
        var isEnd: Boolean? = null
        var profilingId_Set: Boolean = false
        var placeholderId_Set: Boolean = false
        var step_Set: Boolean = false
        var goBackTo_Set: Boolean = false
        var goBackFrom_Set: Boolean = false
        var refreshProfiling_Set: Boolean = false
        var isEnd_Set: Boolean = false
        // beginObject fails on any token other than an opening brace, so a JSON null or array in
        // place of this body raises an exception instead of yielding an empty object.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // profilingId
                    profilingId = nullableStringAdapter.fromJson(reader)
                    profilingId_Set = true
                    }
                1 -> {
                    // placeholderId
                    placeholderId = nullableStringAdapter.fromJson(reader)
                    placeholderId_Set = true
                    }
                2 -> {
                    // step
                    step = nullableBodyPostFormNextStepStepAdapter.fromJson(reader)
                    step_Set = true
                    }
                3 -> {
                    // goBackTo
                    goBackTo = nullableStringAdapter.fromJson(reader)
                    goBackTo_Set = true
                    }
                4 -> {
                    // goBackFrom
                    goBackFrom = nullableStringAdapter.fromJson(reader)
                    goBackFrom_Set = true
                    }
                5 -> {
                    // refreshProfiling
                    refreshProfiling = nullableStringAdapter.fromJson(reader)
                    refreshProfiling_Set = true
                    }
                6 -> {
                    // isEnd
                    isEnd = nullableBooleanAdapter.fromJson(reader)
                    isEnd_Set = true
                    }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                    }
                }
            }
        reader.endObject()
        // Every property of BodyPostFormNextStep starts null, so an absent key and a key sent as
        // JSON null end the same way here; the flags would keep a non-null default if a key were
        // absent.
        var result = BodyPostFormNextStep()
        if (profilingId_Set) {
            result.profilingId = profilingId
        }
        if (placeholderId_Set) {
            result.placeholderId = placeholderId
        }
        if (step_Set) {
            result.step = step
        }
        if (goBackTo_Set) {
            result.goBackTo = goBackTo
        }
        if (goBackFrom_Set) {
            result.goBackFrom = goBackFrom
        }
        if (refreshProfiling_Set) {
            result.refreshProfiling = refreshProfiling
        }
        if (isEnd_Set) {
            result.isEnd = isEnd
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, value_: BodyPostFormNextStep?) {
        // A null body is rejected here; a nullSafe() wrapper writes JSON null without reaching
        // this method.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every name is written even when its value is null; whether such pairs appear in the
        // output depends on the writer's serializeNulls setting.
        writer.name("profilingId")
        nullableStringAdapter.toJson(writer, value_.profilingId)
        writer.name("placeholderId")
        nullableStringAdapter.toJson(writer, value_.placeholderId)
        writer.name("step")
        nullableBodyPostFormNextStepStepAdapter.toJson(writer, value_.step)
        writer.name("goBackTo")
        nullableStringAdapter.toJson(writer, value_.goBackTo)
        writer.name("goBackFrom")
        nullableStringAdapter.toJson(writer, value_.goBackFrom)
        writer.name("refreshProfiling")
        nullableStringAdapter.toJson(writer, value_.refreshProfiling)
        writer.name("isEnd")
        nullableBooleanAdapter.toJson(writer, value_.isEnd)
        writer.endObject()
        }
}
