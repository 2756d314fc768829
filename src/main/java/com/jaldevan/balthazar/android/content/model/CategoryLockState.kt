package com.jaldevan.balthazar.android.content.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class CategoryLockState(val apiValue: String) {

    LOCKED ("locked"),
    UNLOCKED ("unlocked"),
    DEFAULT ("default");

    companion object {

        /**
         * Null or empty input returns null; a non-empty value that matches no entry falls back to
         * DEFAULT instead of null.
         */
        fun fromApiValue(apiValue: String?): CategoryLockState? {
            if (TextUtils.isEmpty(apiValue)) {
                return null
            }

            for (value in values()) {
                if (apiValue == value.apiValue) {
                    return value
                }
            }

            // Fallback when the lock state provided by the API is not handled in the current app version
            return DEFAULT
        }
    }
}
