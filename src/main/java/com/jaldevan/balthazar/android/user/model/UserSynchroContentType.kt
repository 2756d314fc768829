/*
 * Maps each content type to the string the API uses, with fromApiValue doing the reverse lookup.
 */
package com.jaldevan.balthazar.android.user.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class UserSynchroContentType(val apiValue: String) {

    MAIN_CONTENT("mainContent"),
    CHILDREN_CONTENT("childrenContent"),
    PREVIOUS_CONTENT("previousContent"),
    ADDED_CONTENT("added"),
    UNDOWNLOADED_CONTENT("unDownloadedContent"),
    FREE_ADDED("addedFree");

    companion object {

        /**
         * Exact, case-sensitive match; input that TextUtils.isEmpty flags, or an unknown value,
         * gives null.
         */
        fun fromApiValue(apiValue: String?): UserSynchroContentType? {
            if (TextUtils.isEmpty(apiValue)) return null
            for (type in values()) {
                if (apiValue == type.apiValue) {
                    return type
                }
            }
            return null
        }
    }
}
