/*
 * Converts between JSON objects and ApiForm for Moshi, delegating each property to an adapter
 * fetched once from the Moshi instance. fromJson collects each key's value into a local, then
 * creates ApiForm with its no-arg constructor and assigns only the properties whose keys appeared,
 * so missing keys keep the class defaults while explicit nulls replace them. The steps property is
 * read from and written to the JSON key profiling_Schema, and nested steps and hidden fields are
 * handed to Moshi's adapters for ApiFormStep and ApiFormHiddenField.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiFormJsonAdapter(moshi: Moshi) : JsonAdapter<ApiForm>() {

    /**
     * Position in this list is the index selectName returns; the fourth entry, profiling_Schema,
     * is the key for the steps property, so renaming it here must be matched in toJson.
     */
    private val options: JsonReader.Options = JsonReader.Options
            .of("id",
                    "title",
                    "name",
                    "profiling_Schema",
                    "medias",
                    "hiddenFields")

    /**
     * Shared by id, title and name, all of which accept a JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * Labelled steps although the JSON key is profiling_Schema; the label only names the property
     * in Moshi's messages.
     */
    private val nullableListOfApiFormStepAdapter: JsonAdapter<List<ApiFormStep>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiFormStep::class.java),
            emptySet(), "steps")

    private val nullableListOfApiMediaAdapter: JsonAdapter<List<ApiMedia>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiMedia::class.java),
            emptySet(), "medias")

    private val nullableListOfApiFormHiddenFieldAdapter: JsonAdapter<List<ApiFormHiddenField>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiFormHiddenField::class.java),
            emptySet(), "hiddenFields")

    /**
     * Capacity 29 equals the built string's length: 21 prefix characters, 7 for ApiForm and one
     * parenthesis.
     */
    override fun toString(): String = StringBuilder(29)
            .append("GeneratedJsonAdapter(").append("ApiForm").append(')').toString()

    override fun fromJson(reader: JsonReader): ApiForm = with(reader) {
        beginObject()
        var id: String? = null
        var title: String? = null
        var name: String? = null
        var steps: List<ApiFormStep>? = null
        var medias: List<ApiMedia>? = null
        var hiddenFields: List<ApiFormHiddenField>? = null
        // All six properties are nullable, so every key needs a flag: {"title": null} sets title
        // to null, while omitting title leaves whatever ApiForm's constructor assigned.
        var idSet = false
        var titleSet = false
        var nameSet = false
        var stepsSet = false
        var mediasSet = false
        var hiddenFieldsSet = false
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(this)
                    idSet = true
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(this)
                    titleSet = true
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(this)
                    nameSet = true
                }
                3 -> {
                    // A JSON null is stored as null rather than rejected, unlike values in the
                    // hidden-field adapter.
                    steps = nullableListOfApiFormStepAdapter.fromJson(this)
                    stepsSet = true
                }
                4 -> {
                    medias = nullableListOfApiMediaAdapter.fromJson(this)
                    mediasSet = true
                }
                5 -> {
                    hiddenFields = nullableListOfApiFormHiddenFieldAdapter.fromJson(this)
                    hiddenFieldsSet = true
                }
                -1 -> {
                    // Keys outside the options table are dropped together with their values,
                    // nested objects included.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        ApiForm().apply {
            if (idSet) {
                this.id = id
            }
            if (titleSet) {
                this.title = title
            }
            if (nameSet) {
                this.name = name
            }
            if (stepsSet) {
                this.steps = steps
            }
            if (mediasSet) {
                this.medias = medias
            }
            if (hiddenFieldsSet) {
                this.hiddenFields = hiddenFields
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiForm?) {
        // A null form is rejected outright; callers that need null output must use the nullSafe
        // wrapper named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        with(writer) {
            beginObject()
            name("id")
            nullableStringAdapter.toJson(writer, value_.id)
            name("title")
            nullableStringAdapter.toJson(writer, value_.title)
            name("name")
            nullableStringAdapter.toJson(writer, value_.name)
            // Written under profiling_Schema so that fromJson above can read the output back into
            // steps.
            name("profiling_Schema")
            nullableListOfApiFormStepAdapter.toJson(writer, value_.steps)
            name("medias")
            nullableListOfApiMediaAdapter.toJson(writer, value_.medias)
            name("hiddenFields")
            nullableListOfApiFormHiddenFieldAdapter.toJson(writer, value_.hiddenFields)
            endObject()
        }
    }
}
