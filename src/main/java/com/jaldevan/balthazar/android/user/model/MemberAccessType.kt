/*
 * Maps API strings to member access kinds; empty input gives null, but any other unmatched string
 * falls back to STUDENT.
 */
package com.jaldevan.balthazar.android.user.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class MemberAccessType(val apiValue: String) {

    STUDENT("student"), PARENT("parent"), TEACHER("teacher"), EDUCATOR("educator");

    companion object {

        fun fromApiValue(apiValue: String?): MemberAccessType? {
            if (TextUtils.isEmpty(apiValue)) {
                return null
            }
            for (type in values()) {
                if (apiValue == type.apiValue) {
                    return type
                }
            }
            // An unknown non-empty value such as "admin" reaches this line and becomes STUDENT.
            return STUDENT
        }
    }
}
