/*
 * Screen state for the levels view: the user's XP and level, the XP left to reach the next level,
 * and all levels; the two next-level fields are null when no next level is found.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.levels

data class GamingLevelsUIData(
    val userCurrentXP: Int,
    val userCurrentLevel : Int,
    val userRemaningXPToNextLevel : Int?,
    val userNextLevel : Int?,
    val availableLevels : List<UIGamingLevel>
)
