/*
 * Moshi model for the ranking footer: three nullable strings, each null until parsed.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiRankingFooter {
    var content: String? = null
    var shareButtonLabel: String? = null
    var shareText: String? = null
}
