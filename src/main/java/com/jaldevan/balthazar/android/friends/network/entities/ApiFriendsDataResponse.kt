/*
 * Top-level friends payload: an optional config, a list of friends and a list of media, each null
 * unless assigned.
 */
package com.jaldevan.balthazar.android.friends.network.entities

import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFriendsDataResponse {
    @Json var config: ApiFriendsConfig? = null
    @Json var friends: List<ApiFriend>? = null
    @Json var medias: List<ApiMedia>? = null
}
