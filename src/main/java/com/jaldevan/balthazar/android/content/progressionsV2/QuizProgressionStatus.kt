package com.jaldevan.balthazar.android.content.progressionsV2

/**
 * Old QUIZ to remove. Kept only for progressions migration for v7.0
 */
@Deprecated("Old QUIZ to remove. Kept only for progressions migration for v7.0")
enum class QuizProgressionStatus(val apiValue: String?) {
    UNKNOWN(null),
    IN_PROGRESS("inProgress"),
    FINISHED("done");

    companion object {
        fun fromApiValue(apiValue: String?) : QuizProgressionStatus {
            if(apiValue == null) {
                return UNKNOWN
            }
            // Null is caught above, and unmatched strings give UNKNOWN.
            return values().find { it.apiValue == apiValue } ?: UNKNOWN
        }
    }
}
