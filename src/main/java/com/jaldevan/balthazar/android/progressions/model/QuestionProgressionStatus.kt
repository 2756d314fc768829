/*
 * Maps question outcomes to their API strings and to analytics labels; UNANSWERED has an empty
 * analytics label.
 */
package com.jaldevan.balthazar.android.progressions.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

@Deprecated("To remove after migration to Progression V2")
enum class QuestionProgressionStatus(private val apiValue: String,
                                     private val analyticsValue: String) {

    UNANSWERED("unanswered", ""),
    INCORRECT("incorrect", "wrong"),
    CORRECT("correct", "right");

    fun analyticsValue() : String {
        return analyticsValue
    }

    fun apiValue() : String {
        return apiValue
    }

    companion object {
        @JvmStatic
        fun fromApiValue(apiValue: String?) : QuestionProgressionStatus? {
            if (TextUtils.isEmpty(apiValue)) {
                return null
            }

            var result: QuestionProgressionStatus? = null
            for (status in values()) {
                if (status.apiValue == apiValue) {
                    result = status
                    break
                }
            }

            return result
        }
    }

}
