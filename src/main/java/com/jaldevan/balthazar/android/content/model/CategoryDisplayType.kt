/*
 * Turns API display-type strings into enum constants by exact, case-sensitive match on apiValue.
 * Null, empty and unknown strings all give null, so callers cannot tell a missing value from one
 * they do not handle.
 */
package com.jaldevan.balthazar.android.content.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class CategoryDisplayType(val apiValue: String) {

    CENTER_CIRCLE("center_circle"),
    DIMENSION_TEST_AND_RESULT("dimensionTest_and_result"),
    SPONSOR ("sponsor"),
    SHORTCUTS("shortcuts"),
    ADDITIONAL ("additional"),
    DEFAULT ("default");

    companion object {

        fun fromApiValue(apiValue: String?): CategoryDisplayType? {
            if (TextUtils.isEmpty(apiValue)) {
                return null
            }

            for (value in values()) {
                if (apiValue == value.apiValue) {
                    return value
                }
            }

            return null
        }
    }
}
