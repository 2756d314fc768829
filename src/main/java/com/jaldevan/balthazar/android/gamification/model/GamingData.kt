/*
 * Holds gamification state as plain values: level, XP, current and best streak, with history,
 * bonuses, levels and XP rewards defaulting to empty.
 */
package com.jaldevan.balthazar.android.gamification.model

data class GamingData(
    val level: Int,
    val xp: Int,
    val streak: Int,
    val bestStreak: Int,
    val streakHistory: List<GamingStreakHistoryDate> = emptyList(),
    val bonusList: List<GamingBonus> = emptyList(),
    val levelsList: List<GamingLevel> = emptyList(),
    // XP rewards, keyed by reward type
    val xpRewards: Map<String, Int> = mapOf()
)
