/*
 * A referred friend read from the API: display name and avatar, both nullable.
 */
package com.jaldevan.balthazar.android.referral.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiReferredFriend {
    var displayName: String? = null
    var avatar: String? = null
}
