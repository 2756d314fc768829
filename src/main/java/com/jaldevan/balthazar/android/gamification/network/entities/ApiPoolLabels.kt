/*
 * Mutable holder for three optional pool label strings, each null until assigned.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

/**
 * Ranking labels for a pool.
 */
@JsonClass(generateAdapter = true)
class ApiPoolLabels {
    var promoted: String? = null
    var relegated: String? = null
    var help: String? = null
}
