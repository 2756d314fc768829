/*
 * Maps the string type codes used by the API onto form field kinds, with TEXT as the fallback.
 */
package com.jaldevan.balthazar.android.forms.model

enum class FormFieldType(val apiValue: String) {
    TEXT("text"),
    TEXT_NUMBER("number"),
    SECURE_TEXT("password"),
    STATIC_TEXT("staticText"),
    EMAIL("email"),
    PHONE("phone"),
    DATE("date"),
    SELECT("select"),
    CHECKBOX("boolean"),
    REFERRAL_CODE("referralCode"),
    FREE_LIBRARY("freelibrary"),
    SLIDER("slider"),
    IMAGE("clickableImage"),
    IMAGE_SMALL("clickableImageSmall"),
    HIDDEN("hidden");

    companion object {
        @JvmStatic
        fun fromApiValue(apiValue: String?): FormFieldType {
            // This checks every constant in turn, and a null or unknown code falls back to TEXT,
            // so "password" gives SECURE_TEXT but "Password" gives TEXT.
            return values().firstOrNull { it.apiValue == apiValue } ?: TEXT
        }
    }
}
