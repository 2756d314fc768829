/*
 * Parses an API highlight tag into one of two constants. fromApiValue matches apiValue exactly and
 * returns null for null, empty or unknown input, so "ACTU" gives null.
 */
package com.jaldevan.balthazar.android.content.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class CategoryHighlighTag(val apiValue: String) {

    ACTU ("actu"),
    EXTRA ("extra");

    companion object {

        fun fromApiValue(apiValue: String?): CategoryHighlighTag? {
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
