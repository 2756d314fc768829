/*
 * Describes a feed entry with its texts, fallbacks, type, date, read state and a list of actions.
 * Api strings turn into enum values through each enum's fromApiValue, which falls back to UNKNOWN.
 */
package com.jaldevan.balthazar.android.feed.model

import java.util.Date

data class FeedItem(val id: String,
                    val title: String?,
                    val message: String,
                    val fallbackTitle: String?,
                    val fallbackMessage: String?,
                    val type: Type,
                    val date: Date?,
                    val iconMediaId: String?,
                    val read: Boolean,
                    val isRequest: Boolean,
                    val actions: List<Action>) {

    /**
     * Because this is declared in the body, it is left out of equals, hashCode and toString, and
     * copy() resets it to false.
     */
    var isDeeplinkTargetNotAvailable: Boolean = false

    data class Action(val id: String,
                      val label: String,
                      val deeplink: String?,
                      val type: Type,
                      val needRefresh: Boolean,
                      val minCompatAppVersion: String?,
                      val adamActionParameters: Any?) {
        /**
         * Each constant carries the api string it matches, and UNKNOWN has no string.
         */
        enum class Type(val apiValue: String?) {
            CONFIRM("confirm"),
            CANCEL("cancel"),
            UNKNOWN(null);

            companion object {
                /**
                 * The match is exact and case-sensitive, so "confirm" gives CONFIRM, while
                 * "Confirm", any other string, or null gives UNKNOWN.
                 */
                fun fromApiValue(apiValue: String?): Type {
                    if (apiValue == null) {
                        return UNKNOWN
                    }
                    // UNKNOWN's null apiValue can never equal the non-null argument, so it is
                    // reached only through the elvis fallback.
                    return values().firstOrNull { apiValue == it.apiValue } ?: UNKNOWN
                }
            }
        }
    }

    /**
     * Feed item types map to api strings the same way, and "following" gives FOLLOWING.
     */
    enum class Type(val apiValue: String?) {
        FOLLOWING("following"),
        SELF("self"),
        UNKNOWN(null);

        companion object {
            fun fromApiValue(apiValue: String?): Type {
                if (apiValue == null) {
                    return UNKNOWN
                }
                return values().firstOrNull { apiValue == it.apiValue } ?: UNKNOWN
            }
        }
    }
}
