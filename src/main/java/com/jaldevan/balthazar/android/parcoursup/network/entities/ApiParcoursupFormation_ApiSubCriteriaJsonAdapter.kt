/*
 * Converts ApiParcoursupFormation.ApiSubCriteria to and from a JSON object with title, importance
 * and an evaluatedElements array of strings. Both strings go through one shared nullable String
 * adapter, and the array goes through a Moshi list adapter for String elements. fromJson records
 * the keys it has seen in a bit mask and uses the primary constructor only when all three are
 * present. Otherwise it uses a reflectively found default-arguments constructor cached in
 * constructorRef. toJson writes the keys in a fixed order.
 */
package com.jaldevan.balthazar.android.parcoursup.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiParcoursupFormation_ApiSubCriteriaJsonAdapter(moshi: Moshi) : JsonAdapter<ApiParcoursupFormation.ApiSubCriteria>() {

    /**
     * selectName maps title, importance and evaluatedElements to 0, 1 and 2, which pair with mask
     * bits 1, 2 and 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "importance", "evaluatedElements")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * The declared element type String? allows null entries inside the array, and the array itself
     * may be null.
     */
    private val nullableListOfNullableStringAdapter: JsonAdapter<List<String?>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "evaluatedElements")

    /**
     * Volatile cache for the default-arguments constructor, filled on the first object missing a
     * key.
     */
    @Volatile
    private var constructorRef: Constructor<ApiParcoursupFormation.ApiSubCriteria>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ApiParcoursupFormation.ApiSubCriteria)"

    override fun fromJson(reader: JsonReader): ApiParcoursupFormation.ApiSubCriteria {
        reader.beginObject()
        var title: String? = null
        var importance: String? = null
        var evaluatedElements: List<String?>? = null
        // One bit per field, cleared when the field is read; -8 means all three were present
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    // A repeated key overwrites the earlier value; its bit is already clear, so
                    // the mask does not change.
                    importance = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    // A missing array leaves bit 4 set, so the constructor's default applies,
                    // which may differ from the null that an explicit JSON null gives.
                    evaluatedElements = nullableListOfNullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                -1 -> {
                    // Unknown keys and their values are discarded, so extra server fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == -8) {
            ApiParcoursupFormation.ApiSubCriteria(
                title = title,
                importance = importance,
                evaluatedElements = evaluatedElements,
            )
        } else {
            // For an object holding only title, mask0 is -1 and not 1 = -2, so importance and
            // evaluatedElements come from their declared defaults.
            val localConstructor =
                (constructorRef ?: ApiParcoursupFormation.ApiSubCriteria::class.java.getDeclaredConstructor(String::class.java, String::class.java, List::class.java,
                    Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it })
            localConstructor.newInstance(title, importance, evaluatedElements, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiParcoursupFormation.ApiSubCriteria?) {
        // This adapter writes only objects; nulls need a nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("importance")
        nullableStringAdapter.toJson(writer, value_.importance)
        writer.name("evaluatedElements")
        // Each element is written by the list adapter, and a null list follows the writer's
        // serializeNulls setting.
        nullableListOfNullableStringAdapter.toJson(writer, value_.evaluatedElements)
        writer.endObject()
    }
}
