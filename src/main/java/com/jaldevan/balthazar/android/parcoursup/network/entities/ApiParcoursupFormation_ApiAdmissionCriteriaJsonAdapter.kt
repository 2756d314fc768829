/*
 * Maps JSON objects with title, subtitle and subCriterias to
 * ApiParcoursupFormation.ApiAdmissionCriteria and back. The subCriterias array goes through a
 * Moshi list adapter, so each element is handled by whatever adapter that Moshi instance provides
 * for ApiSubCriteria. fromJson tracks the keys it has seen in a bit mask. It calls the primary
 * constructor when all three appear and otherwise a cached default-arguments constructor. toJson
 * writes the keys in the same fixed order, and every field accepts JSON null.
 */
package com.jaldevan.balthazar.android.parcoursup.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiParcoursupFormation_ApiAdmissionCriteriaJsonAdapter(moshi: Moshi) : JsonAdapter<ApiParcoursupFormation.ApiAdmissionCriteria>() {

    private val options: JsonReader.Options = JsonReader.Options.of("title", "subtitle", "subCriterias")

    /**
     * One String adapter serves both title and subtitle; the label passed here names only the
     * first field that uses it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * The parameterized List<ApiSubCriteria> type makes Moshi build a collection adapter that
     * reads and writes the array element by element.
     */
    private val nullableListOfNullableApiSubCriteriaAdapter: JsonAdapter<List<ApiParcoursupFormation.ApiSubCriteria>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiParcoursupFormation.ApiSubCriteria::class.java), emptySet(), "subCriterias")

    /**
     * Cached after the first incomplete object so the reflective lookup is not repeated; volatile
     * makes the cached value visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<ApiParcoursupFormation.ApiAdmissionCriteria>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ApiParcoursupFormation.ApiAdmissionCriteria)"

    override fun fromJson(reader: JsonReader): ApiParcoursupFormation.ApiAdmissionCriteria {
        reader.beginObject()
        var title: String? = null
        var subtitle: String? = null
        var subCriterias: List<ApiParcoursupFormation.ApiSubCriteria>? = null
        // One bit per field, cleared when the field is read; -8 means all three were present
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // For an empty object no bit is cleared, mask0 stays -1 and every parameter
                    // takes its default.
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    subCriterias = nullableListOfNullableApiSubCriteriaAdapter.fromJson(reader)
                    // Only keys actually read clear their bits; with title and subCriterias
                    // present, mask0 is -1 and not 1 and not 4 = -6, leaving bit 2 so subtitle
                    // gets its default.
                    mask0 = mask0 and 4.inv()
                }

                -1 -> {
                    // Unknown keys are skipped name first, because selectName does not consume
                    // them.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == -8) {
            ApiParcoursupFormation.ApiAdmissionCriteria(
                title = title,
                subtitle = subtitle,
                subCriterias = subCriterias,
            )
        } else {
            // List::class.java is the erased parameter type; the int and marker types match the
            // default-arguments constructor's signature.
            val localConstructor =
                (constructorRef ?: ApiParcoursupFormation.ApiAdmissionCriteria::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it })
            localConstructor.newInstance(title, subtitle, subCriterias, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiParcoursupFormation.ApiAdmissionCriteria?) {
        // Writing null needs a nullSafe wrapper around this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value_.subtitle)
        writer.name("subCriterias")
        // The list goes through the same collection adapter, and a null list follows the writer's
        // serializeNulls setting.
        nullableListOfNullableApiSubCriteriaAdapter.toJson(writer, value_.subCriterias)
        writer.endObject()
    }
}
