/*
 * The refer-friends share texts read from the API: title, button label, message and the message to
 * share.
 */
package com.jaldevan.balthazar.android.referral.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiReferFriendsShare {
    var title: String? = null
    var buttonText: String? = null
    var message: String? = null
    var shareMessage: String? = null
}
