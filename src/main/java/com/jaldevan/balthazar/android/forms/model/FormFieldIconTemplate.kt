package com.jaldevan.balthazar.android.forms.model

/**
 * Maps API strings to icon templates. Null or unknown values give DEFAULT.
 */
enum class FormFieldIconTemplate(private val apiValue: String) {
    DEFAULT("default"),
    PARTNER_LOGO("partner_logo");

    companion object {
        @JvmStatic
        fun fromApiValue(apiValue: String?): FormFieldIconTemplate {
            return values().find {
                it.apiValue == apiValue
            } ?: DEFAULT
        }
    }
}
