/*
 * Maps a string from the API to a survey type, whose only constant is MULTICHOICE with the value
 * "multiChoice".
 */
package com.jaldevan.balthazar.android.content.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class QuestionSurveyType(val apiValue: String) {

    MULTICHOICE("multiChoice");

    companion object {

        @Suppress("unused")
        fun fromApiValue(apiValue: String?): QuestionSurveyType? {
            // Null or empty input returns null before the scan. The match is exact and
            // case-sensitive, so "multichoice" also yields null.
            if (TextUtils.isEmpty(apiValue)) {
                return null
            }
            for (type in values()) {
                if (apiValue == type.apiValue) {
                    return type
                }
            }
            return null
        }

    }

}
