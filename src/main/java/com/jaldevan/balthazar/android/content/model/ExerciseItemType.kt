/*
 * Maps the API's item-type strings to enum constants; fromApiValue scans every constant for an
 * exact, case-sensitive match and yields null when none fits.
 */
package com.jaldevan.balthazar.android.content.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class ExerciseItemType(val apiValue: String) {

    STATEMENT("statement"),
    QUIZ("quiz"),
    PAIRING("pairing"),
    FILL_BLANK("fillblank"),
    FLASHCARD("flashcard"),
    MIXED("mixed");

    companion object {

        /**
         * Exercise item types displayed in exercise component
         */
        val TYPES_DISPLAYED = listOf(
                STATEMENT,
                QUIZ,
                PAIRING,
                FLASHCARD
        )

        /**
         * Empty input returns null before the scan; "fillblank" matches FILL_BLANK, while
         * "FillBlank" falls through to null.
         */
        fun fromApiValue(apiValue: String?): ExerciseItemType? {
            if (TextUtils.isEmpty(apiValue)) {
                return null
            }

            for (type in values()) {
                if (apiValue == type.apiValue) return type
            }

            return null
        }
    }
}
