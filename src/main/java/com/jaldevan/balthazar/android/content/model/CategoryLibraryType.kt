/*
 * Maps API library-type strings onto six constants by exact match against apiValue. fromApiValue
 * returns null for null, empty or unknown strings.
 */
package com.jaldevan.balthazar.android.content.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class CategoryLibraryType(val apiValue: String) {

    ACTU("actu"),
    CULTURE("culture"),
    ORAL("oral"),
    ORIENTATION("orientation"),
    ESSENTIALS("essentials"),
    ANNALS("annals");

    companion object {

        /**
         * For example "annals" gives ANNALS, while "annal" or "Annals" gives null, with no default
         * put in its place.
         */
        fun fromApiValue(apiValue: String?): CategoryLibraryType? {
            if (TextUtils.isEmpty(apiValue)) {
                return null
            }

            for (value in values()) {
                if (apiValue == value.apiValue) {
                    return value
                }
            }

            return null
        }
    }
}
