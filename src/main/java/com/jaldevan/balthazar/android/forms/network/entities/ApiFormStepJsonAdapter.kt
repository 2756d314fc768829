/*
 * Converts between JSON objects and ApiFormStep for Moshi. fromJson reads the keys in any order
 * into locals, then builds ApiFormStep with its no-arg constructor and assigns only the properties
 * whose keys appeared, so absent keys keep the defaults declared in ApiFormStep. toJson writes the
 * five properties in a fixed order and hands the field elements to Moshi's adapter for
 * ApiFormField.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiFormStepJsonAdapter(moshi: Moshi) : JsonAdapter<ApiFormStep>() {

    /**
     * Index order must match the when branches in fromJson: locked is index 3 here, although the
     * class declares it first.
     */
    private val options: JsonReader.Options = JsonReader.Options
            .of("name",
                    "title",
                    "subtitle",
                    "locked",
                    "fields")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "locked")

    private val nullableListOfNullableApiFormFieldAdapter: JsonAdapter<List<ApiFormField?>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiFormField::class.java),
            emptySet(), "fields")

    /**
     * Capacity 33 is exact: 21 prefix characters, 11 for ApiFormStep and the closing parenthesis.
     */
    override fun toString(): String = StringBuilder(33)
            .append("GeneratedJsonAdapter(").append("ApiFormStep").append(')').toString()

    override fun fromJson(reader: JsonReader): ApiFormStep = with(reader) {
        beginObject()
        var name: String? = null
        var title: String? = null
        var subtitle: String? = null
        // Boxed so that null can mean the key was absent; locked needs no flag because a present
        // key yields either a boolean or an exception.
        var locked: Boolean? = null
        var fields: List<ApiFormField?>? = null
        var nameSet = false
        var titleSet = false
        var subtitleSet = false
        var fieldsSet = false
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(this)
                    nameSet = true
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(this)
                    titleSet = true
                }
                2 -> {
                    subtitle = nullableStringAdapter.fromJson(this)
                    subtitleSet = true
                }
                3 -> {
                    locked = booleanAdapter.fromJson(this) ?: throw Util.unexpectedNull("locked", "locked", this)
                }
                4 -> {
                    // A JSON null sets fields to null, replacing the empty list the class starts
                    // with; the list's elements may themselves be null.
                    fields = nullableListOfNullableApiFormFieldAdapter.fromJson(this)
                    fieldsSet = true
                }
                -1 -> {
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        ApiFormStep().apply {
            if (nameSet) {
                this.name = name
            }
            if (titleSet) {
                this.title = title
            }
            if (subtitleSet) {
                this.subtitle = subtitle
            }
            // For example, {"name":"a"} leaves locked false from the constructor, while
            // {"locked":true} sets it to true.
            this.locked = locked ?: this.locked
            if (fieldsSet) {
                this.fields = fields
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiFormStep?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        with(writer) {
            beginObject()
            name("name")
            nullableStringAdapter.toJson(writer, value_.name)
            name("title")
            nullableStringAdapter.toJson(writer, value_.title)
            name("subtitle")
            nullableStringAdapter.toJson(writer, value_.subtitle)
            name("locked")
            // locked is always written as a JSON boolean, since the property cannot be null.
            booleanAdapter.toJson(writer, value_.locked)
            name("fields")
            nullableListOfNullableApiFormFieldAdapter.toJson(writer, value_.fields)
            endObject()
        }
    }
}
