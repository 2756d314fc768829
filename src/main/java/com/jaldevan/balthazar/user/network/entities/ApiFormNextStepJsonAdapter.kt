/*
 * Converts ApiFormNextStep to and from JSON with Moshi. Reading collects the six known keys into
 * locals, then applies them to a freshly constructed ApiFormNextStep, so keys missing from the
 * JSON keep the constructor's defaults. The nullable fields track whether their key appeared, so
 * an explicit JSON null overwrites a default, while the int and boolean fields reject null.
 * Writing emits all six keys in a fixed order.
 */
package com.jaldevan.balthazar.user.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiFormNextStepJsonAdapter(moshi: Moshi) : JsonAdapter<ApiFormNextStep>() {

    /**
     * selectName returns the position of the matched key in this list, so the when branches 0 to 5
     * depend on this order, and -1 means the key is not listed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("profilingId", "previousStep", "numberOfSteps", "step", "displayProfilingSchoolBasket", "isEnd")

    /**
     * The last argument names the property only for error messages. One string adapter serves both
     * profilingId and previousStep.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "profilingId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "numberOfSteps")
    private val nullableApiFormStepAdapter: JsonAdapter<ApiFormNextStep.ApiFormStep?> = moshi.adapter(ApiFormNextStep.ApiFormStep::class.java, emptySet(), "step")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "displayProfilingSchoolBasket")

    override fun fromJson(reader: JsonReader): ApiFormNextStep {
        var profilingId: String? = null
        var previousStep: String? = null
        var numberOfSteps: Int? = null
        var step: ApiFormNextStep.ApiFormStep? = null
        var displayProfilingSchoolBasket: Boolean? = null
        var isEnd: Boolean? = null

        // These flags tell a key given as null apart from a missing key: for {"profilingId": null}
        // the property becomes null, while with no profilingId key it keeps whatever the
        // constructor set.
        var isProfilingSpecified = false
        var isPreviousStepSpecified = false
        var isStepSpecified = false


        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    profilingId = nullableStringAdapter.fromJson(reader)
                    isProfilingSpecified = true
                }

                1 -> {
                    previousStep = nullableStringAdapter.fromJson(reader)
                    isPreviousStepSpecified = true
                }
                // A JSON null for numberOfSteps ends parsing with an exception instead of being
                // stored.
                2 -> {
                    numberOfSteps = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("numberOfSteps", "numberOfSteps", reader)
                }
                3 -> {
                    step = nullableApiFormStepAdapter.fromJson(reader)
                    isStepSpecified = true
                }
                4 -> {
                    displayProfilingSchoolBasket = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("displayProfilingSchoolBasket", "displayProfilingSchoolBasket", reader)
                }

                5 -> {
                    isEnd = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isEnd", "isEnd", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value of the unknown key is skipped as well, including any nested object
                    // or array, so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        val apiFormNextStep = ApiFormNextStep()

        if (isProfilingSpecified) {
            apiFormNextStep.profilingId = profilingId
        }
        if (isPreviousStepSpecified) {
            apiFormNextStep.previousStep = previousStep
        }
        // Non-null values replace the defaults. numberOfSteps, displayProfilingSchoolBasket and
        // isEnd can only still be null here when their key was absent, and in that case the
        // constructor's values stay.
        numberOfSteps?.let {
            apiFormNextStep.numberOfSteps = it
        }
        if (isStepSpecified) {
            apiFormNextStep.step = step
        }
        apiFormNextStep.displayProfilingSchoolBasket = displayProfilingSchoolBasket
                ?: apiFormNextStep.displayProfilingSchoolBasket
        apiFormNextStep.isEnd = isEnd ?: apiFormNextStep.isEnd

        return apiFormNextStep


    }

    override fun toJson(writer: JsonWriter, value_: ApiFormNextStep?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every property is written even when null. Whether null members appear in the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("profilingId")
        nullableStringAdapter.toJson(writer, value_.profilingId)
        writer.name("previousStep")
        nullableStringAdapter.toJson(writer, value_.previousStep)
        writer.name("numberOfSteps")
        intAdapter.toJson(writer, value_.numberOfSteps)
        writer.name("step")
        nullableApiFormStepAdapter.toJson(writer, value_.step)
        writer.name("displayProfilingSchoolBasket")
        booleanAdapter.toJson(writer, value_.displayProfilingSchoolBasket)
        writer.name("isEnd")
        booleanAdapter.toJson(writer, value_.isEnd)
        writer.endObject()
    }


    override fun toString(): String = "GeneratedJsonAdapter(ApiFormNextStep)"
}
