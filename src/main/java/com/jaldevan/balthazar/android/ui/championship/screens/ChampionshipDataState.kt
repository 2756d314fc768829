/*
 * Describes what the championship screen can show: an empty pool, a one-off pool update popup, the
 * ranked pool list, and division details. The screen picks its layout by matching on the subtypes.
 */
package com.jaldevan.balthazar.android.ui.championship.screens

import com.jaldevan.balthazar.android.gamification.model.MemberChampionshipInfo
import com.jaldevan.balthazar.android.gamification.network.entities.ApiChampionshipDivision
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPoolRank

sealed class ChampionshipDataState {
    data class PoolEmpty(
        val title: String,
        val iconMediaId: String?
    ) : ChampionshipDataState()

    data class PoolUpdate(
        val title: String,
        val description: String,
        val iconMediaId: String?
    ) : ChampionshipDataState()

    data class PoolRanks(
        val ranks: List<ApiPoolRank>,
        val memberPosition: Int,
        val lastMovedUpPosition: Int,
        val firstMovedDownPosition: Int,
        val promotedLabel: String?,
        val relegatedLabel: String?
    ) : ChampionshipDataState()

    /**
     * Nested here but not a subtype, so it never reaches a match on ChampionshipDataState and
     * travels in its own state.
     */
    data class DivisionInfo(
        val memberInfo: MemberChampionshipInfo?,
        val divisions: List<ApiChampionshipDivision>,
        val divisionsHelpLabel: String?
    )
}
