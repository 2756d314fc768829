/*
 * Moshi-bound banner media fields, each left null unless the JSON sets it.
 */
package com.jaldevan.balthazar.android.referral.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiReferFriendsBanner {
    var mediaId: String? = null
    var mediaUrl: String? = null
}
