/*
 * Maps API strings to the two family member kinds, returning null for empty or unrecognised input
 * rather than throwing.
 */
package com.jaldevan.balthazar.android.user.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class FamilyMemberType(val apiValue: String) {

    CHILD("child"), PARENT("parent");

    companion object {

        fun fromApiValue(apiValue: String?): FamilyMemberType? {
            if (TextUtils.isEmpty(apiValue)) {
                return null
            }
            // Matching is exact and case-sensitive, so "Child" gives null.
            for (type in values()) {
                if (apiValue == type.apiValue) {
                    return type
                }
            }
            return null
        }
    }
}
