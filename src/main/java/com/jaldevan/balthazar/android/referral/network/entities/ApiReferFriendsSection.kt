/*
 * Moshi-bound section grouping a title with nested banner and share objects, each null when
 * absent.
 */
package com.jaldevan.balthazar.android.referral.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiReferFriendsSection {
    var title: String? = null
    var banner: ApiReferFriendsBanner? = null
    var share: ApiReferFriendsShare? = null
    }
