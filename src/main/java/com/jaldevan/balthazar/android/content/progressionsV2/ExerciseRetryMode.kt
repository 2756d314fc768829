/*
 * Maps an API retry mode string to a mode. Null or an unmatched string returns null, so callers
 * must handle a missing mode.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

enum class ExerciseRetryMode(val apiValue: String?) {
    NORMAL("normal"),
    RANDOM("random"),
    ERRORS_ONLY("errorsOnly");

    companion object {
        fun fromApiValue(apiValue: String?): ExerciseRetryMode? {
            if (apiValue == null) return null

            return values().find { it.apiValue == apiValue }
        }
    }

}
