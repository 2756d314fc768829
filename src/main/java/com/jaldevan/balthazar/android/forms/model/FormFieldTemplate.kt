/*
 * Maps each layout template to the string the API uses for it. Null or unmatched strings resolve
 * to DEFAULT.
 */
package com.jaldevan.balthazar.android.forms.model

enum class FormFieldTemplate(val apiValue: String) {
    DEFAULT("default"),
    LIST("list"),
    WITH_SUBFIELDS("subfields"),
    GRID("grid"),
    TAG("tag"),
    HORIZONTAL("horizontal"),
    RGPD("rgpd"),
    PACTE("pact");

    companion object {
        @JvmStatic
        fun fromApiValue(apiValue: String?): FormFieldTemplate {
            return values().find {
                it.apiValue == apiValue
            } ?: DEFAULT
        }
    }
}
