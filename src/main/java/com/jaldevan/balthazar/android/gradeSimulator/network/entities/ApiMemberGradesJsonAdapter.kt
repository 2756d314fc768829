/*
 * Reads and writes ApiMemberGrades. Its disciplines list holds ApiMemberGrade entries, which are
 * decoded by the adapter Moshi resolves for that nested class. Recognised keys are collected
 * during the scan and applied to a new ApiMemberGrades at the end. As a result, absent keys keep
 * the class defaults: null for id and getResult, and an empty list for disciplines.
 */
package com.jaldevan.balthazar.android.gradeSimulator.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiMemberGradesJsonAdapter(moshi: Moshi) : JsonAdapter<ApiMemberGrades>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "getResult", "disciplines")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * javaObjectType selects the boxed Boolean, so JSON null is a valid getResult value. This
     * differs from the primitive adapter used for displayTotal in the section adapter.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "getResult")

    private val listOfApiMemberGradeAdapter: JsonAdapter<List<ApiMemberGrades.ApiMemberGrade>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiMemberGrades.ApiMemberGrade::class.java),
            emptySet(), "disciplines")

    override fun toString(): String = "GeneratedJsonAdapter(ApiMemberGrades)"

    override fun fromJson(reader: JsonReader): ApiMemberGrades {
        reader.beginObject()
        var id: String? = null
        var idSet = 0
        var getResult: Boolean? = null
        // The presence flags let an explicit null overwrite id or getResult while a missing key
        // does nothing. Both defaults are null, so the result is the same either way.
        var getResultSet = 0
        var disciplines: List<ApiMemberGrades.ApiMemberGrade>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // name = "id"
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = idSet or 0x1
                }
                1 -> {
                    // name = "getResult"
                    getResult = nullableBooleanAdapter.fromJson(reader)
                    getResultSet = getResultSet or 0x1
                }
                // disciplines must be non-null when the key is present; a JSON null throws.
                2 -> {
                    // name = "disciplines"
                    disciplines = listOfApiMemberGradeAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("disciplines", "disciplines", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiMemberGrades().apply {
            if (idSet != 0) {
                this.id = id
            }
            if (getResultSet != 0) {
                this.getResult = getResult
            }
            // Example: {"id":"m1"} yields id "m1", getResult null and an empty disciplines list.
            this.disciplines = disciplines ?: this.disciplines
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiMemberGrades?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the order id, getResult, disciplines.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("getResult")
        nullableBooleanAdapter.toJson(writer, value_.getResult)
        writer.name("disciplines")
        listOfApiMemberGradeAdapter.toJson(writer, value_.disciplines)
        writer.endObject()
    }
}
