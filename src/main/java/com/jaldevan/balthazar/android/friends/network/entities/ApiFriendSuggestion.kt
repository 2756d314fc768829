/*
 * Mutable friend suggestion read by Moshi. Keys missing from the JSON leave null, or false for
 * isContact.
 */
package com.jaldevan.balthazar.android.friends.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFriendSuggestion {
    var id: String? = null
    var name: String? = null
    var displayName: String? = null
    var avatarUrl: String? = null
    var avatarMediaId: String? = null
    var matchingMessage: String? = null
    var isContact: Boolean = false
}
