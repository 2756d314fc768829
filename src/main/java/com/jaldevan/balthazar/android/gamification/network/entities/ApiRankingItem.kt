package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiRankingItem {
    var name: String? = null
    var label: String? = null
    var mediaId: String? = null
    /** The place shown in the list; set on the device from the list's order, not read from the server. */
    var rankDisplay: Int = 0
}
