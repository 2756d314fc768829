/*
 * Loads the list of ranking types that drive the ranking tabs and publishes it through
 * rankingTypesDataState, first as Loading and then as Completed. The default path saves coaching
 * stats first and starts the fetch only from the stats service's completion callback. The customer
 * path fetches directly. It also stores the whole ranking response in
 * SharedSessionBundle.tempData, where RankingViewModel can reuse it instead of fetching again.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingType
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import kotlinx.coroutines.launch

class RankingTabsViewModel(
    private val rankingService: IRankingService,
    private val coachingStatsService: ICoachingStatsService
) : BaseViewModel() {

    private var _rankingTypesDataState = MutableLiveData<DataState<NetworkResult<List<ApiRankingType>>>>()
    val rankingTypesDataState : MutableLiveData<DataState<NetworkResult<List<ApiRankingType>>>>
        get() = _rankingTypesDataState

    /**
     * This will retrieve the list of available ranking types to show tabs
     */
    fun loadTabs() {
        // Save global stats
        coachingStatsService.saveGlobalStats()
        // Save and send stats, then load the tabs
        coachingStatsService.run {
            // saveGlobalStats is called again here so its return value can be handed on. The
            // default tab fetch runs inside the callback given to saveAndSendCoachingDayStats, so
            // it waits on that call.
            val coachingDayStats = saveGlobalStats()
            saveAndSendCoachingDayStats(coachingDayStats) {
                doLoadRanking("default")
            }
        }
    }

    private fun doLoadRanking(rankingType: String) {
        _rankingTypesDataState.value = DataState.Loading
        viewModelScope.launch {
            // Only the Success and GenericError cases write a new state.
            when (val rankingApiCall = rankingService.fetchRanking(rankingType)) {
                is NetworkResult.Success -> {
                    val rankingData = rankingApiCall.value
                    // A success with no data still completes as a success with an empty list, so
                    // observers see zero tabs rather than an error.
                    val rankingTypes = rankingData?.rankingTypes ?: listOf()
                    _rankingTypesDataState.value = DataState.Completed(NetworkResult.Success(rankingTypes))
                }
                is NetworkResult.GenericError -> {
                    _rankingTypesDataState.value = DataState.Completed(rankingApiCall)
                }
            }
        }
    }

    fun loadTabsForCustomer(rankingType: String, customerSponsorId: String?) {
        _rankingTypesDataState.value = DataState.Loading
        viewModelScope.launch {
            when (val rankingApiCall = rankingService.fetchRanking(rankingType, false, customerSponsorId)) {
                is NetworkResult.Success -> {
                    val rankingData = rankingApiCall.value
                    val rankingTypes = rankingData?.rankingTypes ?: listOf()
                    _rankingTypesDataState.value = DataState.Completed(NetworkResult.Success(rankingTypes))
                    // The complete response is kept so RankingViewModel can reuse it for a
                    // non-default or sponsor-specific ranking when it is not reloading.
                    SharedSessionBundle.tempData = rankingApiCall.value
                }
                is NetworkResult.GenericError -> {
                    _rankingTypesDataState.value = DataState.Completed(rankingApiCall)
                }
            }
        }
    }
}
