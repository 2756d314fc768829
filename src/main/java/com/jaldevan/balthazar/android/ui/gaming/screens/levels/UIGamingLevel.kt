/*
 * One level's XP value, member count, and its free and premium bonuses.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.levels

data class UIGamingLevel(
    val level: Int,
    val xp: Int,
    val membersCountForLevel: Long?,
    val freeBonuses: List<UIGamingBonusForLevel>,
    val premiumBonuses: List<UIGamingBonusForLevel>
)
