/*
 * Two shapes of championship home data: the member's championship info, which may be null, and a
 * short slice of pool ranks with the member's 1-based display position.
 */
package com.jaldevan.balthazar.android.ui.championship.screens

import com.jaldevan.balthazar.android.gamification.model.MemberChampionshipInfo
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPoolRank

sealed class ChampionshipHomeDataState {

    data class MemberChampionshipData(val info: MemberChampionshipInfo?) : ChampionshipHomeDataState()

    data class PoolChampionshipData(val poolRanks: List<ApiPoolRank>,
                                    val memberDisplayPosition: Int?) : ChampionshipHomeDataState()
}
