/*
 * Holds level, xp, current and best streak, optional streak history, bonus and level detail lists,
 * and an xpRewards map that defaults to null.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiGamingData(
    var level: Int,
    var xp: Int,
    var streak: Int,
    var bestStreak: Int,
    var streakHistory: List<ApiGamingStreakHistoryDate>?,
    var bonusDetails: List<ApiGamingBonusDetails>?,
    var levelDetails: List<ApiGamingLevelDetails>?,
    var xpRewards: Map<String, Any?>? = null
)
