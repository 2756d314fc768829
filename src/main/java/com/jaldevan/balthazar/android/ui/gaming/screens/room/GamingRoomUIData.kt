/*
 * The snapshot of gaming-room data that GamingRoomScreen receives from the view model's dataState
 * and that gamingRoomScreenContent draws. Null fields hide the matching element, while the flags
 * switch badges, editing and the championship placeholder.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.room

import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.gamification.network.entities.PoolRankMove

/**
 * Immutable, so every change means a new instance. Both bonus lists are non-null and may be empty,
 * in which case no cards or list cells are drawn.
 */
data class GamingRoomUIData(
        val userAvatarMedia: String?,
        val userDisplayName: String?,
        val editUserEnabled: Boolean,
        val userCurrentXP: Int?,
        val userCurrentLevel: Int?,
        val userCurrentStreak: Int?,
        val showNewLevelBadge: Boolean,
        val championshipDivisionName: String?,
        val championshipDivisionIcon: String?,
        val championshipRankDisplay: String?,
        val championshipEnabled: Boolean,
        val championshipPoolMove: PoolRankMove?,
        val challengesFinishedCount: Int?,
        val challengesCount: Int?,
        val trophiesUnlockedCount: Int?,
        val trophiesCount: Int?,
        val showTrophiesBadge: Boolean,
        val schoolRankingPosition: Int?,
        val schoolRankingDisplay: String?,
        val gamingBonusList: List<GamingBonus>,
        val gamingActivatedBonusList: List<GamingBonus>
)
