/*
 * Maps a parent lock-state string from the API to an enum constant.
 */
package com.jaldevan.balthazar.android.search.network

@Suppress("unused")
enum class SearchParentLockState(val apiValue: String?) {
    DEFAULT(apiValue = "default"),
    LOCKED(apiValue = "locked"),
    UNLOCKED(apiValue = "unlocked"),
    UNKNOWN(apiValue = null);

    companion object {
        fun fromApiValue(apiValue: String?): SearchParentLockState {
            // The match is exact and case-sensitive. A null input matches UNKNOWN's null apiValue,
            // and unmatched strings also fall back to UNKNOWN.
            return entries.firstOrNull { it.apiValue == apiValue } ?: UNKNOWN
        }
    }
}
