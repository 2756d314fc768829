/*
 * Holds a referred-friends section; list starts empty rather than null, unlike title and
 * wonTextMessage.
 */
package com.jaldevan.balthazar.android.referral.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiReferredFriendsSection {
    var title: String? = null
    var list: List<ApiReferredFriend>? = emptyList()
    var wonTextMessage: ApiReferredFriendsWonTexts? = null
}
