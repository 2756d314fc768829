/*
 * Converts ApiFormNextStep.ApiFormStep to and from JSON: a single form step with its index,
 * identifiers, texts, field list, recap entries and free-form config. Moshi resolves adapters for
 * the parameterized List types, so whichever adapters it holds for ApiFormField and
 * ApiFormRecapEntry run on each element. Reading buffers each value and applies it to a new
 * ApiFormStep only if its key was present. Writing emits all eight keys in the order of the
 * options list.
 */
package com.jaldevan.balthazar.user.network.entities

import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiFormNextStep_ApiFormStepJsonAdapter(moshi: Moshi) :
        JsonAdapter<ApiFormNextStep.ApiFormStep>() {

    /**
     * Positions 0 to 7 here are the branch numbers in fromJson, so adding or reordering a key
     * means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("index", "id", "title", "subtitle", "name", "fields", "recap", "config")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "index")


    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java, emptySet(),
            "id"
    )

    /**
     * Types.newParameterizedType builds the List<ApiFormField> type at runtime, so Moshi picks the
     * element adapter from the element type.
     */
    private val nullableListOfApiFormFieldAdapter: JsonAdapter<List<ApiFormField>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiFormField::class.java), emptySet(), "fields")

    private val nullableListOfNullableApiFormRecapEntryAdapter: JsonAdapter<List<ApiFormNextStep.ApiFormRecapEntry>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiFormNextStep.ApiFormRecapEntry::class.java), emptySet(), "recap")

    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(
            Any::class.java, emptySet(),
            "config"
    )

    override fun fromJson(reader: JsonReader): ApiFormNextStep.ApiFormStep {
        reader.beginObject()
        var index: Int? = null
        var id: String? = null
        var title: String? = null
        var subtitle: String? = null
        var name: String? = null
        var fields: List<ApiFormField>? = null
        var recap: List<ApiFormNextStep.ApiFormRecapEntry>? = null
        var config: Any? = null

        // index has no flag because it cannot be null once read, so a non-null local already means
        // the key was present.
        var isIdSpecified = false
        var isTitleSpecified = false
        var isSubtitleSpecified = false
        var isNameSpecified = false
        var isFieldsSpecified = false
        var isRecapSpecified = false
        var isConfigSpecified = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null index fails parsing rather than falling back to the default.
                    index = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("index", "index", reader)
                }
                1 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    isIdSpecified = true
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    isTitleSpecified = true
                }
                3 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    isSubtitleSpecified = true
                }
                4 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    isNameSpecified = true
                }
                5 -> {
                    fields = nullableListOfApiFormFieldAdapter.fromJson(reader)
                    isFieldsSpecified = true
                }

                6 -> {
                    recap = nullableListOfNullableApiFormRecapEntryAdapter.fromJson(reader)
                    isRecapSpecified = true
                }

                // config is kept in Moshi's generic form, with maps for objects and lists for
                // arrays, so callers must cast it.
                7 -> {
                    config = nullableAnyAdapter.fromJson(reader)
                    isConfigSpecified = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val apiFormStep = ApiFormNextStep.ApiFormStep()

        // Example: {"index": 2, "title": null} yields index 2 and title null, and every other
        // property keeps its ApiFormStep constructor value.
        apiFormStep.index = index ?: apiFormStep.index
        if (isIdSpecified) {
            apiFormStep.id = id
        }
        if (isTitleSpecified) {
            apiFormStep.title = title
        }
        if (isSubtitleSpecified) {
            apiFormStep.subtitle = subtitle
        }
        if (isNameSpecified) {
            apiFormStep.name = name
        }
        // An explicit JSON null for fields or recap sets the list to null, not to an empty list.
        if (isFieldsSpecified) {
            apiFormStep.fields = fields
        }
        if (isRecapSpecified) {
            apiFormStep.recap = recap
        }
        if (isConfigSpecified) {
            apiFormStep.config = config
        }
        return apiFormStep
    }

    override fun toJson(writer: JsonWriter, value_: ApiFormNextStep.ApiFormStep?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Nested lists and config are written with the same adapters used for reading. Null-valued
        // members are dropped unless the writer's serializeNulls is enabled.
        writer.beginObject()
        writer.name("index")
        intAdapter.toJson(writer, value_.index)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value_.subtitle)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("fields")
        nullableListOfApiFormFieldAdapter.toJson(writer, value_.fields)
        writer.name("recap")
        nullableListOfNullableApiFormRecapEntryAdapter.toJson(writer, value_.recap)
        writer.name("config")
        nullableAnyAdapter.toJson(writer, value_.config)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ApiFormNextStep.ApiFormStep)"
}
