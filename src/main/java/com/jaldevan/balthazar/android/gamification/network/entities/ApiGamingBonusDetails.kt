/*
 * Describes one gaming bonus with optional nested trigger details; count defaults to 0, and every
 * other property must be passed.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiGamingBonusDetails(
    var id: String?,
    var type: String?,
    var title: String?,
    var description: String?,
    var icon: String?,
    var count: Int? = 0,
    var expiresAt: String?,
    var trigger: ApiGamingBonusActivatedDetails?
)
