/*
 * Moshi-bound body of GET /referral: a referral code plus refer-friend and referred-friends
 * sections, each null when absent.
 */
package com.jaldevan.balthazar.android.referral.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiReferralData {
    var referralCode: String? = null
    var referFriend: ApiReferFriendsSection? = null
    var referredFriends: ApiReferredFriendsSection? = null
}
