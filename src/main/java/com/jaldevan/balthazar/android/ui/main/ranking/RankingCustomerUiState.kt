/*
 * Sealed states for a customer ranking view: loading, an error with a retry callback, a full
 * ranking list, or success that also carries customer info, so a when over them can be exhaustive.
 */
package com.jaldevan.balthazar.android.ui.main.ranking

import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingItem

sealed class RankingCustomerUiState {

    object Loading : RankingCustomerUiState()

    /**
     * Data class equality includes the retry lambda, which is compared by reference.
     */
    data class Error(
        val error: com.jaldevan.balthazar.android.core.model.error.Error?,
        val retryFct: () -> Unit
    ) : RankingCustomerUiState()

    data class ShowAllRanking(
        val rankingData: ApiRankingData,
        val userRankingItem: ApiRankingItem?
    ) : RankingCustomerUiState()

    data class Success(
        val rankingData: ApiRankingData,
        val userRankingItem: ApiRankingItem?,
        val customerInfo: CustomerInfo?
    ) : RankingCustomerUiState()

}
