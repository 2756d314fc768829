package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiRankingItem {
    var name: String? = null
    var label: String? = null
    var mediaId: String? = null
}
