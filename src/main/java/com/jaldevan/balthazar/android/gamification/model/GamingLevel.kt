/*
 * Level number and XP with free and premium bonus statuses, which default to empty; membersCount
 * is null unless supplied.
 */
package com.jaldevan.balthazar.android.gamification.model

data class GamingLevel(
    val level: Int,
    val xp: Int,
    val freeBonuses: List<GamingLevelBonusStatus> = emptyList(),
    val premiumBonuses: List<GamingLevelBonusStatus> = emptyList(),
    val membersCount: Long? = null
)
