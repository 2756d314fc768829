/*
 * Maps the type string sent by the API to an enum constant, falling back to UNKNOWN.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

enum class SponsorInfoType(val apiValue: String?) {
    UNKNOWN(null),
    SCHOOL("school"),
    SPECIAL_OPS("specialOps");

    companion object {
        /**
         * The match is exact and case-sensitive, so "School", null or an unlisted value gives
         * UNKNOWN.
         */
        fun fromApiValue(apiValue: String?): SponsorInfoType {
            if (apiValue == null) {
                return UNKNOWN
            }
            val option = SponsorInfoType.values().find { apiValue == it.apiValue }
            return option ?: UNKNOWN
        }
    }
}
