/*
 * Holds one level's details: level and xp are required, while the bonus lists and member count may
 * be null and premiumBonusesObtained defaults to false.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiGamingLevelDetails (
        var level: Int,

        var xp: Int,

        var freeBonuses: List<ApiGamingLevelDetailsBonus>?,

        var premiumBonuses: List<ApiGamingLevelDetailsBonus>?,

        var premiumBonusesObtained: Boolean = false,

        var memberCount: Long?
)
