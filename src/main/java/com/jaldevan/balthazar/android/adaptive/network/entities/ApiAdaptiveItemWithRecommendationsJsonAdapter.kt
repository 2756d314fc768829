/*
 * Converts ApiAdaptiveItemWithRecommendations to and from a JSON object, using delegate adapters
 * fetched once from the given Moshi when the adapter is built. fromJson reads keys in any order
 * into locals. It then copies only the keys that appeared onto a newly constructed instance, so
 * absent keys keep the class defaults. toJson writes all five properties in a fixed order.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiAdaptiveItemWithRecommendationsJsonAdapter(moshi: Moshi) : JsonAdapter<ApiAdaptiveItemWithRecommendations>() {
    /**
     * Key order here fixes the indices matched in fromJson's when branches, so reordering names
     * requires renumbering those branches.
     */
    private val options = JsonReader.Options.of("id", "type", "educationLevel", "disciplineField", "recommendations")
    /**
     * One nullable String adapter is shared by id, type and disciplineField.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(), "id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, setOf(), "educationLevel")
    private val nullableApiAdaptiveRecommendationsByLevelAdapter: JsonAdapter<ApiAdaptiveRecommendationsByLevel?> = moshi.adapter(ApiAdaptiveRecommendationsByLevel::class.java, setOf(), "recommendations")

    override fun toString() = "GeneratedJsonAdapter(ApiAdaptiveItemWithRecommendations)"

    override fun fromJson(reader: JsonReader): ApiAdaptiveItemWithRecommendations? {
        var id: String? = null
        var type: String? = null
        var educationLevel: Int? = null
        var disciplineField: String? = null
        var recommendations: ApiAdaptiveRecommendationsByLevel? = null

        // Flags record which string and object keys were present, so a missing key leaves the
        // constructor default instead of assigning the null local.
        var idSet = 0
        var typeSet = 0
        var disciplineFieldSet = 0
        var recommendationsSet = 0

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not listed; a
            // repeated key runs its branch again and the later value wins.
            when (reader.selectName(options)) {
                0 -> {
                    // id
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = 1
                }
                1 -> {
                    // type
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = 1
                }
                2 -> {
                    // educationLevel
                    educationLevel = intAdapter.fromJson(reader)
                    // An explicit JSON null for educationLevel is rejected with an exception,
                    // whereas an absent key leaves the default 0.
                    educationLevel ?: throw Util.unexpectedNull("educationLevel",  "educationLevel", reader)
                }
                3 -> {
                    // disciplineField
                    disciplineField = nullableStringAdapter.fromJson(reader)
                    disciplineFieldSet = 1
                }
                4 -> {
                    // recommendations
                    recommendations = nullableApiAdaptiveRecommendationsByLevelAdapter.fromJson(reader)
                    recommendationsSet = 1
                }
                -1 -> {
                    // Unknown keys are consumed name and value together so the reader stays
                    // aligned on the next entry.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ApiAdaptiveItemWithRecommendations().run {
            if (idSet > 0) this.id = id
            if (typeSet > 0) this.type = type
            // Example: {"id":"a","educationLevel":3} yields id a and educationLevel 3, with type,
            // disciplineField and recommendations still null.
            this.educationLevel = educationLevel ?: this.educationLevel
            if (disciplineFieldSet > 0) this.disciplineField = disciplineField
            if (recommendationsSet > 0) this.recommendations = recommendations
            this
        }
    }

    override fun toJson(writer: JsonWriter, value: ApiAdaptiveItemWithRecommendations?) {
        // A null value is refused here; nullable use needs the wrapper named in the message.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("educationLevel")
        intAdapter.toJson(writer, value.educationLevel)
        writer.name("disciplineField")
        nullableStringAdapter.toJson(writer, value.disciplineField)
        writer.name("recommendations")
        nullableApiAdaptiveRecommendationsByLevelAdapter.toJson(writer, value.recommendations)
        writer.endObject()
    }

}
