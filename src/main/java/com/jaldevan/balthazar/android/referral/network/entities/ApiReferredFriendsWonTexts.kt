/*
 * Holds four nullable strings, preText, timeText, postText and endReferralText, all starting null.
 */
package com.jaldevan.balthazar.android.referral.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiReferredFriendsWonTexts {
    var preText: String? = null
    var timeText: String? = null
    var postText: String? = null
    var endReferralText: String? = null
}
