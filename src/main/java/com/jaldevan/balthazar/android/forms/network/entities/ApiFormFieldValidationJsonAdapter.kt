/*
 * Moves ApiFormFieldValidation between JSON and objects using three delegate adapters: nullable
 * String for pattern, message and matches, Any? for nbMax and min, and boxed Boolean for required.
 * fromJson records each known key in a local with a presence flag, then starts from a default
 * ApiFormFieldValidation and assigns only the keys that were present. toJson emits all six names
 * in the order of options. Unknown keys are read and discarded, so extra server fields do not
 * cause errors.
 */
package com.jaldevan.balthazar.android.forms.network.entities

class ApiFormFieldValidationJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<ApiFormFieldValidation>() {

    /**
     * This order differs from the property order in ApiFormFieldValidation; what matters is that
     * each index matches its branch in fromJson.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
        "pattern",
        "nbMax",
        "message",
        "required",
        "min",
        "matches"
    )

    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "pattern"
    )
    /**
     * The Object-typed adapter returns Double for numbers, String, Boolean, List for arrays, Map
     * for objects, or null; so nbMax and min keep whatever JSON shape the server sends.
     */
    private val nullableAnyAdapter: com.squareup.moshi.JsonAdapter<Any?> = moshi.adapter(
        Any::class.java,
        emptySet(),
        "nbMax"
    )
    /**
     * It is looked up with javaObjectType, meaning the boxed Boolean, so a JSON null for required
     * is accepted and stored as null rather than raising an error.
     */
    private val nullableBooleanAdapter: com.squareup.moshi.JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "required"
    )

    override fun toString(): String = "GeneratedJsonAdapter(ApiFormFieldValidation)"


    /**
     * Every property here is nullable and gated by a flag, so none of them can fail on null; only
     * malformed JSON or a wrong value type makes the delegates throw.
     */
    override fun fromJson(reader: com.squareup.moshi.JsonReader): ApiFormFieldValidation {
        var pattern: String? = null
        var message: String? = null
        var required: Boolean? = null
        var min: Any? = null
        var matches: String? = null
        var nbMax: Any? = null
        // Each flag is set even when the value read is null, so an explicit null overwrites a
        // default while an absent key does not.
        var pattern_was_set = false
        var nbMax_was_set = false
        var message_was_set = false
        var required_was_set = false
        var min_was_set = false
        var matches_was_set = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    pattern = nullableStringAdapter.fromJson(reader)
                    pattern_was_set = true
                }
                1 -> {
                    nbMax = nullableAnyAdapter.fromJson(reader)
                    nbMax_was_set = true
                }
                2 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    message_was_set = true
                }
                3 -> {
                    required = nullableBooleanAdapter.fromJson(reader)
                    required_was_set = true
                }
                4 -> {
                    min = nullableAnyAdapter.fromJson(reader)
                    min_was_set = true
                }
                5 -> {
                    matches = nullableStringAdapter.fromJson(reader)
                    matches_was_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Defaults come from the property initialisers, so a key missing from the JSON ends up as
        // whatever the class assigns, which is null for all six properties.
        val apiFormFieldValidation = ApiFormFieldValidation()
        if (pattern_was_set) {
            apiFormFieldValidation.pattern = pattern
        }
        if (nbMax_was_set) {
            apiFormFieldValidation.nbMax = nbMax
        }
        if (message_was_set) {
            apiFormFieldValidation.message = message
        }
        // For {"required":false,"min":3}, required becomes false and min becomes the Double 3.0,
        // while the other four properties keep their defaults.
        if (required_was_set) {
            apiFormFieldValidation.required = required
        }
        if (min_was_set) {
            apiFormFieldValidation.min = min
        }
        if (matches_was_set) {
            apiFormFieldValidation.matches = matches
        }
        return apiFormFieldValidation
    }

    /**
     * Writing goes through the same delegates used for reading, so an Any? value such as a Map is
     * serialised back through the Object adapter.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: ApiFormFieldValidation?) {
        if (value_ == null) {
            throw java.lang.NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("pattern")
        nullableStringAdapter.toJson(writer, value_.pattern)
        writer.name("nbMax")
        nullableAnyAdapter.toJson(writer, value_.nbMax)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("required")
        nullableBooleanAdapter.toJson(writer, value_.required)
        writer.name("min")
        nullableAnyAdapter.toJson(writer, value_.min)
        writer.name("matches")
        nullableStringAdapter.toJson(writer, value_.matches)
        writer.endObject()
    }

}
