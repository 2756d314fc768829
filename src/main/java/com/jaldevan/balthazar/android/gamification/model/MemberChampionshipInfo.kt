/*
 * Championship standing: nullable division name, media id, position indicator and pool move, plus
 * non-null pool position and seconds left.
 */
package com.jaldevan.balthazar.android.gamification.model

import com.jaldevan.balthazar.android.gamification.network.entities.PoolRankMove

data class MemberChampionshipInfo(
        val divisionName: String?,
        val divisionMediaId: String?,
        val positionInPool: Int,
        val secondsLeft: Long,
        val positionIndicator: String?,
        val poolMove: PoolRankMove?
)
