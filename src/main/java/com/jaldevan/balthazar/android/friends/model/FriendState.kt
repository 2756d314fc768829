/*
 * Maps friend relationship states to their API strings.
 */
package com.jaldevan.balthazar.android.friends.model

enum class FriendState(val apiValue: String?) {
    FRIENDSHIP_REQUESTING("friendshipRequesting"),
    FRIENDSHIP_REQUESTED("friendshipRequested"),
    FRIEND("friend"),
    UNKNOWN(null);

    companion object {
        fun fromApiValue(apiValue: String?) : FriendState {
            // Any unmatched string, and null, resolves to UNKNOWN.
            return FriendState.values().find { it.apiValue == apiValue } ?: UNKNOWN
        }
    }
}
