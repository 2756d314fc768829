/*
 * Maps sponsor lead completion states to and from their stored string values, with fromApiValue
 * turning raw strings back into a state.
 */
package com.jaldevan.balthazar.android.progressions.model

import com.jaldevan.balthazar.android.core.utils.TextUtils
import kotlin.jvm.JvmStatic

@Deprecated(message = "Only for migration. Use new ProgressionV2")
enum class SponsorLeadProgressionV1Status(private val apiValue: String) {
    NOT_COMPLETED("notsubmitted"),
    COMPLETED("submitted");

    fun apiValue(): String {
        return apiValue
    }

    companion object {
        @JvmStatic
        fun fromApiValue(apiValue: String?): SponsorLeadProgressionV1Status {
            // Input that TextUtils.isEmpty reports as empty falls back to NOT_COMPLETED.
            if (TextUtils.isEmpty(apiValue)) {
                return NOT_COMPLETED
            }

            for (status in values()) {
                if (status.apiValue() == apiValue) {
                    return status
                }
            }
            // Any string that matches no value exactly, including a case mismatch, also yields
            // NOT_COMPLETED.
            return NOT_COMPLETED
        }
    }
}
