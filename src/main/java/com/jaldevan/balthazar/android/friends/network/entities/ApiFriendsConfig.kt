/*
 * Holds an invitation link and share message, both optional and null until assigned.
 */
package com.jaldevan.balthazar.android.friends.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFriendsConfig {
    @Json var invitationUrl: String? = null
    @Json var invitationShareMessage: String? = null
}
