/*
 * Moshi model holding four nullable strings for the ranking's share block, each null until set
 * from JSON.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiRankingSnapchatShare {
    var shareTextTop: String? = null
    var buttonLabel: String? = null
    var shareTextBottom: String? = null
    var rankingIndicator: String? = null
}
