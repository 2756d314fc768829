/*
 * Maps ApiFormFieldOption objects to and from JSON through Moshi. It recognises six keys and hands
 * each value to a delegate adapter fetched from the Moshi instance at construction. fromJson
 * gathers the values into locals and tracks which keys appeared, then builds a default
 * ApiFormFieldOption and overwrites only those properties. A missing key therefore keeps the class
 * default, while an explicit JSON null replaces it. toJson writes the same six keys in a fixed
 * order, and both directions reuse the delegates held in the fields.
 */
package com.jaldevan.balthazar.android.forms.network.entities

class ApiFormFieldOptionJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<ApiFormFieldOption>() {

    /**
     * selectName returns a key's position in this list, so the indices 0 to 5 in fromJson's when
     * branches depend on this order; reordering the names means renumbering the branches.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
        "name",
        "value",
        "iconUrl",
        "iconDoNotForceColorization",
        "subfield",
        "displayIf"
    )

    /**
     * This one nullable String adapter serves the name, value and iconUrl keys; "name" is only the
     * label passed with the lookup.
     */
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )
    /**
     * The adapter is fetched for the primitive boolean type rather than a nullable one, so
     * iconDoNotForceColorization gets its own null check in fromJson instead of a presence flag.
     */
    private val booleanAdapter: com.squareup.moshi.JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "iconDoNotForceColorization"
    )
    private val nullableApiFormSubFieldAdapter: com.squareup.moshi.JsonAdapter<ApiFormSubField?> = moshi.adapter(
        ApiFormSubField::class.java,
        emptySet(),
        "subfield"
    )
    private val nullableApiFormFieldOptionDisplayConditionAdapter: com.squareup.moshi.JsonAdapter<ApiFormFieldOptionDisplayCondition?> = moshi.adapter(
        ApiFormFieldOptionDisplayCondition::class.java,
        emptySet(),
        "displayIf"
    )


    /**
     * The method reads one JSON object and returns a fresh ApiFormFieldOption; a key that appears
     * twice ends with its last value, because each branch simply reassigns its local.
     */
    override fun fromJson(reader: com.squareup.moshi.JsonReader): ApiFormFieldOption {
        var name: String? = null
        var value: String? = null
        var iconUrl: String? = null
        var iconDoNotForceColorization: Boolean? = null
        var subfield: ApiFormSubField? = null
        // The *_was_set flags separate an absent key from one sent as null; without them, a JSON
        // null and a missing key would both leave the constructor default in place.
        var name_field_was_set = false
        var value_field_was_set = false
        var iconUrl_field_was_set = false
        var subfield_was_set = false
        var displayIf: ApiFormFieldOptionDisplayCondition? = null
        var displayIf_was_set = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    name_field_was_set = true
                }
                1 -> {
                    value = nullableStringAdapter.fromJson(reader)
                    value_field_was_set = true
                }
                2 -> {
                    iconUrl = nullableStringAdapter.fromJson(reader)
                    iconUrl_field_was_set = true
                }
                3 -> {
                    iconDoNotForceColorization = booleanAdapter.fromJson(reader)
                    // An explicit JSON null for this key is rejected with unexpectedNull, which
                    // reports the property name, the JSON name and the reader's path.
                    if (iconDoNotForceColorization == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "iconDoNotForceColorization",
                            "iconDoNotForceColorization",
                            reader
                        )
                    }
                }
                4 -> {
                    subfield = nullableApiFormSubFieldAdapter.fromJson(reader)
                    subfield_was_set = true
                }
                5 -> {
                    displayIf = nullableApiFormFieldOptionDisplayConditionAdapter.fromJson(reader)
                    displayIf_was_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The object needs a no-argument constructor, because the properties are assigned one by
        // one after parsing instead of being passed in.
        val apiFormFieldOption = ApiFormFieldOption()
        if (name_field_was_set) {
            apiFormFieldOption.name = name
        }
        if (value_field_was_set) {
            apiFormFieldOption.value = value
        }
        if (iconUrl_field_was_set) {
            apiFormFieldOption.iconUrl = iconUrl
        }
        // Here null can only mean the key was absent, so the elvis keeps the default; for example,
        // {"iconDoNotForceColorization":true} sets true, and {} leaves whatever
        // ApiFormFieldOption() initialised.
        apiFormFieldOption.iconDoNotForceColorization =
            iconDoNotForceColorization ?: apiFormFieldOption.iconDoNotForceColorization
        if (subfield_was_set) {
            apiFormFieldOption.subfield = subfield
        }
        if (displayIf_was_set) {
            apiFormFieldOption.displayIf = displayIf
        }
        return apiFormFieldOption
    }

    /**
     * All six names are written even when a property is null; whether null pairs survive in the
     * output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: ApiFormFieldOption?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.name("iconUrl")
        nullableStringAdapter.toJson(writer, value_.iconUrl)
        writer.name("iconDoNotForceColorization")
        booleanAdapter.toJson(writer, value_.iconDoNotForceColorization)
        writer.name("subfield")
        nullableApiFormSubFieldAdapter.toJson(writer, value_.subfield)
        writer.name("displayIf")
        nullableApiFormFieldOptionDisplayConditionAdapter.toJson(writer, value_.displayIf)
        writer.endObject()
    }

    /**
     * The label is what appears when the adapter is printed, for example in logs or error
     * messages.
     */
    override fun toString(): String = "GeneratedJsonAdapter(ApiFormFieldOption)"
}
