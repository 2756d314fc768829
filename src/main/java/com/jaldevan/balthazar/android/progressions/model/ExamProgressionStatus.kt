/*
 * Maps exam progress states to the strings used by the API and back, treating anything
 * unrecognised as not started.
 */
package com.jaldevan.balthazar.android.progressions.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

@Deprecated("To remove after migration to Progression V2")
enum class ExamProgressionStatus(private val apiValue: String) {

    NOT_STARTED("notstarted"),
    IN_PROGRESS("inprogress"),
    FINISHED("finished");

    fun apiValue() : String {
        return apiValue
    }

    companion object {

        @JvmStatic
        fun fromApiValue(apiValue: String?) : ExamProgressionStatus {
            if (TextUtils.isEmpty(apiValue)) {
                return NOT_STARTED
            }

            for (status in values()) {
                if (status.apiValue == apiValue) {
                    return status
                }
            }

            return NOT_STARTED
        }
    }

}
