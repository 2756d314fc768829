/*
 * Maps an API status string to a status. Null gives UNKNOWN, and any string that matches no
 * apiValue also falls back to UNKNOWN instead of failing.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

enum class ExerciseProgressionStatus(val apiValue: String?) {
    UNKNOWN(null),
    IN_PROGRESS("onGoing"),
    FINISHED("done");

    companion object {
        fun fromApiValue(apiValue: String?): ExerciseProgressionStatus {
            if (apiValue == null) {
                return UNKNOWN
            }
            if (apiValue == "todo" || apiValue == "inProgress") { // Also treated as in progress
                return IN_PROGRESS
            }
            return values().find { it.apiValue == apiValue } ?: UNKNOWN
        }
    }

}
