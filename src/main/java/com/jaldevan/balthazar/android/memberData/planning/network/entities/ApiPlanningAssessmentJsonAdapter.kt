/*
 * Reads and writes ApiPlanningAssessment as a JSON object with the keys uuid, disciplineId,
 * libraryBookId, chapterIds and date. fromJson reads each known key into a local variable and
 * notes that it was seen. Unknown keys are skipped. Only after the object closes does it build the
 * entity and copy in the values that appeared. toJson writes the same five keys in a fixed order,
 * using one shared nullable string adapter for the four string fields and a list adapter for the
 * chapter ids.
 */
package com.jaldevan.balthazar.android.memberData.planning.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiPlanningAssessmentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiPlanningAssessment>() {
    /**
     * selectName returns a position in this list, or -1 for an unknown key, so this order fixes
     * the branch numbers in fromJson: for example, chapterIds is 3 and date is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uuid",
            "disciplineId", "libraryBookId", "chapterIds", "date")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "uuid")

    private val listOfStringAdapter: JsonAdapter<MutableList<String>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
                emptySet(), "chaptersIds")

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ApiPlanningAssessment").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiPlanningAssessment {
        var uuid: String? = null
        var disciplineId: String? = null
        var chaptersIds: MutableList<String>? = null
        var libraryBookId: String? = null
        var assessmentDate: String? = null
        // Each flag records that its key appeared, even with a JSON null, so only keys present in
        // the input overwrite the entity's defaults.
        var uuidSet = false
        var disciplineIdSet = false
        var libraryBookIdSet = false
        var assessmentDateSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice keeps its later value, since each branch simply reassigns.
            when (reader.selectName(options)) {
                0 -> {
                    uuid = nullableStringAdapter.fromJson(reader)
                    uuidSet = true
                }
                1 -> {
                    disciplineId = nullableStringAdapter.fromJson(reader)
                    disciplineIdSet = true
                }
                2 -> {
                    libraryBookId = nullableStringAdapter.fromJson(reader)
                    libraryBookIdSet = true
                }

                // A JSON null for chapterIds throws instead of being stored, because the property
                // is a non-null list.
                3 -> {
                    chaptersIds = listOfStringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("chaptersIds",
                            "chapterIds", reader)
                }

                4 -> {
                    assessmentDate = nullableStringAdapter.fromJson(reader)
                    assessmentDateSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiPlanningAssessment().apply {
            if (uuidSet) {
                this.uuid = uuid
            }
            if (disciplineIdSet) {
                this.disciplineId = disciplineId
            }

            if (libraryBookIdSet) {
                this.libraryBookId = libraryBookId
            }
            // If chapterIds never appeared, the entity keeps its empty-list default.
            this.chaptersIds = chaptersIds ?: this.chaptersIds
            if (assessmentDateSet) {
                this.assessmentDate = assessmentDate
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: ApiPlanningAssessment?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null; whether null-valued names reach the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("uuid")
        nullableStringAdapter.toJson(writer, value.uuid)
        writer.name("disciplineId")
        nullableStringAdapter.toJson(writer, value.disciplineId)
        writer.name("libraryBookId")
        nullableStringAdapter.toJson(writer, value.libraryBookId)
        writer.name("chapterIds")
        listOfStringAdapter.toJson(writer, value.chaptersIds)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value.assessmentDate)
        writer.endObject()
    }

}
