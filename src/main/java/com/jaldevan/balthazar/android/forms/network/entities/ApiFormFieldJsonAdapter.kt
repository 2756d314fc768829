/*
 * Converts ApiFormField objects to and from JSON with Moshi, using twenty-one keys, one per
 * property. The constructor asks the supplied Moshi once for a delegate adapter for each value
 * type, and both directions send every property through its matching delegate. fromJson reads keys
 * in any order into locals and records which ones appeared. It then builds a fresh ApiFormField
 * and overwrites only the properties whose keys were present, so absent keys keep the class
 * defaults. toJson writes all twenty-one keys in a fixed order, treating the two Int properties
 * and hasSubfields as non-null.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

/**
 * All delegate adapters are looked up here, when this adapter is built, and reused on every call,
 * so constructing it repeatedly repeats those lookups.
 */
class ApiFormFieldJsonAdapter(moshi: Moshi) : JsonAdapter<ApiFormField>() {
    /**
     * A name's position in this list is the index selectName returns, so the when branches in
     * fromJson depend on this exact order; inserting a name in the middle would shift every later
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "label", "name", "multiple",
            "options", "visibleIf", "validation", "template", "autocomplete", "randomOrder", "labelLinks",
            "values", "memberValue", "iconTemplate", "nbDisplayMax", "autocompleteMinCharacters",
            "placeholder", "value", "hasSubfields", "config", "emptyValue")

    /**
     * Shared by the six string keys: type, label, name, template, iconTemplate and placeholder.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * The boxed Boolean type lets a JSON null come back as null; it is used for multiple,
     * autocomplete and randomOrder.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "multiple")

    private val nullableListOfApiFormFieldOptionAdapter: JsonAdapter<List<ApiFormFieldOption>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiFormFieldOption::class.java), emptySet(), "options")

    /**
     * Reads a JSON object whose values are arrays; keys and elements stay untyped, so elements
     * arrive as whatever Moshi's untyped adapter yields.
     */
    private val nullableMapOfNullableAnyListOfNullableAnyAdapter: JsonAdapter<Map<Any, List<Any>>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, Any::class.java, Types.newParameterizedType(List::class.java, Any::class.java)), emptySet(), "visibleIf")

    private val nullableListOfApiFormFieldValidationAdapter: JsonAdapter<List<ApiFormFieldValidation>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiFormFieldValidation::class.java), emptySet(), "validation")

    private val nullableListOfApiChildAdapter: JsonAdapter<List<ApiChild>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiChild::class.java), emptySet(), "labelLinks")

    /**
     * Untyped adapter for values, memberValue, value and config: objects arrive as maps, arrays as
     * lists and numbers as Double, so callers must cast.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "values")

    /**
     * The primitive Int adapter serves nbDisplayMax and autocompleteMinCharacters, which this
     * adapter treats as non-null in both directions.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "nbDisplayMax")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "hasSubfields")

    private val nullableApiFormFieldEmptyValueAdapter: JsonAdapter<ApiFormField.ApiFormFieldEmptyValue?> = moshi.adapter(ApiFormField.ApiFormFieldEmptyValue::class.java, emptySet(), "emptyValue")

    override fun toString(): String = "GeneratedJsonAdapter(ApiFormField)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ApiFormField {
        reader.beginObject()
        // Each nullable property gets a local plus a Set flag, because a null local alone cannot
        // tell a key sent as null apart from a key that never appeared.
        var type: String? = null
        var typeSet = 0
        var label: String? = null
        var labelSet = 0
        var name: String? = null
        var nameSet = 0
        var multiple: Boolean? = null
        var multipleSet = 0
        var options: List<ApiFormFieldOption>? = null
        var optionsSet = 0
        var visibleIf: Map<Any, List<Any>>? = null
        var visibleIfSet = 0
        var validation: List<ApiFormFieldValidation>? = null
        var validationSet = 0
        var template: String? = null
        var templateSet = 0
        var autocomplete: Boolean? = null
        var autocompleteSet = 0
        var randomOrder: Boolean? = null
        var randomOrderSet = 0
        var labelLinks: List<ApiChild>? = null
        var labelLinksSet = 0
        var values: Any? = null
        var valuesSet = 0
        var memberValue: Any? = null
        var memberValueSet = 0
        var iconTemplate: String? = null
        var iconTemplateSet = 0
        // The non-null properties need no flag: a present key can only leave a non-null value
        // here, so null means the key was absent.
        var nbDisplayMax: Int? = null
        var autocompleteMinCharacters: Int? = null
        var placeholder: String? = null
        var placeholderSet = 0
        var value_: Any? = null
        var valueSet = 0
        var hasSubfields: Boolean? = null
        var config: Any? = null
        var configSet = 0
        var emptyValue: ApiFormField.ApiFormFieldEmptyValue? = null
        var emptyValueSet = 0

        // If a key is repeated, the later value wins, because each branch simply reassigns its
        // local.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = 1
                }
                1 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    labelSet = 1
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = 1
                }
                3 -> {
                    multiple = nullableBooleanAdapter.fromJson(reader)
                    multipleSet = 1
                }
                4 -> {
                    options = nullableListOfApiFormFieldOptionAdapter.fromJson(reader)
                    optionsSet = 1
                }
                5 -> {
                    visibleIf = nullableMapOfNullableAnyListOfNullableAnyAdapter.fromJson(reader)
                    visibleIfSet = 1
                }
                6 -> {
                    validation = nullableListOfApiFormFieldValidationAdapter.fromJson(reader)
                    validationSet = 1
                }
                7 -> {
                    template = nullableStringAdapter.fromJson(reader)
                    templateSet = 1
                }
                8 -> {
                    autocomplete = nullableBooleanAdapter.fromJson(reader)
                    autocompleteSet = 1
                }
                9 -> {
                    randomOrder = nullableBooleanAdapter.fromJson(reader)
                    randomOrderSet = 1
                }
                10 -> {
                    labelLinks = nullableListOfApiChildAdapter.fromJson(reader)
                    labelLinksSet = 1
                }
                11 -> {
                    values = nullableAnyAdapter.fromJson(reader)
                    valuesSet = 1
                }
                12 -> {
                    memberValue = nullableAnyAdapter.fromJson(reader)
                    memberValueSet = 1
                }
                13 -> {
                    iconTemplate = nullableStringAdapter.fromJson(reader)
                    iconTemplateSet = 1
                }
                14 -> {
                    nbDisplayMax = intAdapter.fromJson(reader)
                    // A JSON null here is rejected with an exception naming the property and
                    // reader path instead of being stored; branches 15 and 18 do the same for
                    // autocompleteMinCharacters and hasSubfields.
                    if (nbDisplayMax == null) {
                        throw Util.unexpectedNull("nbDisplayMax", "nbDisplayMax", reader)
                    }
                }
                15 -> {
                    autocompleteMinCharacters = intAdapter.fromJson(reader)
                    if (autocompleteMinCharacters == null) {
                        throw Util.unexpectedNull("autocompleteMinCharacters", "autocompleteMinCharacters", reader)
                    }
                }
                16 -> {
                    placeholder = nullableStringAdapter.fromJson(reader)
                    placeholderSet = 1
                }
                17 -> {
                    value_ = nullableAnyAdapter.fromJson(reader)
                    valueSet = 1
                }
                18 -> {
                    hasSubfields = booleanAdapter.fromJson(reader)
                    if (hasSubfields == null) {
                        throw Util.unexpectedNull("hasSubfields", "hasSubfields", reader)
                    }
                }
                19 -> {
                    config = nullableAnyAdapter.fromJson(reader)
                    configSet = 1
                }
                20 -> {
                    emptyValue = nullableApiFormFieldEmptyValueAdapter.fromJson(reader)
                    emptyValueSet = 1
                }
                -1 -> {
                    // Extra keys are dropped along with their whole value, nested objects
                    // included, so they never stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Runs only after hasNext reports the object is exhausted; it consumes the closing brace
        // so the caller's reader is positioned after this object.
        reader.endObject()
        // Example: {"type":"text","label":null} sets typeSet=1 and labelSet=1, so type becomes
        // "text", label is overwritten with null, and name, absent, keeps whatever ApiFormField()
        // gave it.
        return ApiFormField().apply {
            if (typeSet != 0) {
                this.type = type
            }
            if (labelSet != 0) {
                this.label = label
            }
            if (nameSet != 0) {
                this.name = name
            }
            if (multipleSet != 0) {
                this.multiple = multiple
            }
            if (optionsSet != 0) {
                this.options = options
            }
            if (visibleIfSet != 0) {
                this.visibleIf = visibleIf
            }
            if (validationSet != 0) {
                this.validation = validation
            }
            if (templateSet != 0) {
                this.template = template
            }
            if (autocompleteSet != 0) {
                this.autocomplete = autocomplete
            }
            if (randomOrderSet != 0) {
                this.randomOrder = randomOrder
            }
            if (labelLinksSet != 0) {
                this.labelLinks = labelLinks
            }
            if (valuesSet != 0) {
                this.values = values
            }
            if (memberValueSet != 0) {
                this.memberValue = memberValue
            }
            if (iconTemplateSet != 0) {
                this.iconTemplate = iconTemplate
            }
            // The elvis keeps the constructor default when the key was absent; e.g. JSON without
            // nbDisplayMax leaves the value ApiFormField() starts with.
            this.nbDisplayMax = nbDisplayMax ?: this.nbDisplayMax
            this.autocompleteMinCharacters = autocompleteMinCharacters ?: this.autocompleteMinCharacters
            if (placeholderSet != 0) {
                this.placeholder = placeholder
            }
            if (valueSet != 0) {
                // The local is called value_, but both the property and the JSON key are named
                // value.
                this.value = value_
            }
            this.hasSubfields = hasSubfields ?: this.hasSubfields
            if (configSet != 0) {
                this.config = config
            }
            if (emptyValueSet != 0) {
                this.emptyValue = emptyValue
            }
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ApiFormField?) {
        // A null object is refused outright; callers with nullable values must wrap this adapter
        // with nullSafe(), which writes JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null; whether a null name/value pair
        // actually appears in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("label")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("multiple")
        nullableBooleanAdapter.toJson(writer, value_.multiple)
        writer.name("options")
        nullableListOfApiFormFieldOptionAdapter.toJson(writer, value_.options)
        writer.name("visibleIf")
        nullableMapOfNullableAnyListOfNullableAnyAdapter.toJson(writer, value_.visibleIf)
        writer.name("validation")
        nullableListOfApiFormFieldValidationAdapter.toJson(writer, value_.validation)
        writer.name("template")
        nullableStringAdapter.toJson(writer, value_.template)
        writer.name("autocomplete")
        nullableBooleanAdapter.toJson(writer, value_.autocomplete)
        writer.name("randomOrder")
        nullableBooleanAdapter.toJson(writer, value_.randomOrder)
        writer.name("labelLinks")
        nullableListOfApiChildAdapter.toJson(writer, value_.labelLinks)
        writer.name("values")
        nullableAnyAdapter.toJson(writer, value_.values)
        writer.name("memberValue")
        nullableAnyAdapter.toJson(writer, value_.memberValue)
        writer.name("iconTemplate")
        nullableStringAdapter.toJson(writer, value_.iconTemplate)
        writer.name("nbDisplayMax")
        // These go through non-null adapters, so nbDisplayMax, autocompleteMinCharacters and
        // hasSubfields always appear as a number or boolean.
        intAdapter.toJson(writer, value_.nbDisplayMax)
        writer.name("autocompleteMinCharacters")
        intAdapter.toJson(writer, value_.autocompleteMinCharacters)
        writer.name("placeholder")
        nullableStringAdapter.toJson(writer, value_.placeholder)
        writer.name("value")
        nullableAnyAdapter.toJson(writer, value_.value)
        writer.name("hasSubfields")
        booleanAdapter.toJson(writer, value_.hasSubfields)
        writer.name("config")
        nullableAnyAdapter.toJson(writer, value_.config)
        writer.name("emptyValue")
        nullableApiFormFieldEmptyValueAdapter.toJson(writer, value_.emptyValue)
        writer.endObject()
    }
}
