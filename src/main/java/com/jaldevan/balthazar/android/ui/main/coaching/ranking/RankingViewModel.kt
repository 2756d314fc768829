/*
 * Loads one ranking into dataState by taking the first available source: ranking data already held
 * by the service, data left in SharedSessionBundle, or a network fetch. Each successful load is
 * remembered in loadedRankingData, which the full-list navigation passes on. A full-ranking flag,
 * set by loadFullRanking or setIsFullRanking and cleared by loadRanking, stops the full-list
 * button from navigating again. The share handlers only record analytics actions and app events.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import kotlinx.coroutines.launch

class RankingViewModel (
    private val analyticsManager: IAnalyticsManager,
    internal val rankingService: IRankingService,
    private val appEventsService: AppEventsService): BaseViewModel() {

    /**
     * Set to Loading by loadRanking and then to Completed by every branch of doLoadRanking and
     * doFetchRanking.
     */
    internal var _dataState = MutableLiveData<DataState<NetworkResult<ApiRankingData?>>>()
    val dataState : MutableLiveData<DataState<NetworkResult<ApiRankingData?>>>
        get() = _dataState

    private var rankingType: String? = null
    private var rankingTypeLabel: String? = null
    private var customerSponsorId: String? = null
    /**
     * When true, onFullRankingButtonClicked does nothing.
     */
    private var isFullRanking = false

    /**
     * Holds the last successfully loaded ranking, from the service cache, the session bundle or
     * the network. A failed fetch leaves the previous value in place.
     */
    internal var loadedRankingData: ApiRankingData? = null

    fun loadRanking(rankingType: String, rankingTypeLabel: String?, reloadRanking: Boolean, customerSponsorId: String?) {
        this.isFullRanking = false
        this.rankingTypeLabel = rankingTypeLabel
        this.customerSponsorId = customerSponsorId
        _dataState.value = DataState.Loading
        doLoadRanking(rankingType, reloadRanking, customerSponsorId)
    }

    private fun doLoadRanking(rankingType: String, reloadRanking: Boolean, customerSponsorId: String?) {
        this.rankingType = rankingType
        viewModelScope.launch {
            // The service's cached data is used only for the default ranking with no reload and no
            // sponsor. For example, ("default", false, "") takes this branch, while ("default",
            // true, null) and ("weekly", false, null) do not.
            if ("default" == rankingType && !reloadRanking && (customerSponsorId == null || customerSponsorId!!.isEmpty())) {
                // Use the ranking data already held by the service when available
                val rankingData = rankingService.rankingData
                if (rankingData != null) {
                    loadedRankingData = rankingData
                    _dataState.value = DataState.Completed(NetworkResult.Success(loadedRankingData))
                } else {
                    doFetchRanking(rankingType, customerSponsorId)
                }
            } else {
                // Reuse the ranking data shared through the session bundle
                if (!reloadRanking && SharedSessionBundle.tempData is ApiRankingData) {
                    val tempData = SharedSessionBundle.tempData
                    // tempData is a mutable property of a shared object, so it is read into a
                    // local and checked again to get a typed value.
                    loadedRankingData = if (tempData is ApiRankingData) tempData else null
                    _dataState.value = DataState.Completed(NetworkResult.Success(loadedRankingData))
                } else {
                    doFetchRanking(rankingType, customerSponsorId)
                }
            }
        }
    }

    internal suspend fun doFetchRanking(rankingType: String, customerSponsorId: String?) {
        val rankingApiCall = rankingService.fetchRanking(rankingType, customerSponsorId = customerSponsorId)
        when (rankingApiCall) {
            is NetworkResult.Success -> {
                loadedRankingData = rankingApiCall.value
            }
            else -> {}
        }
        // The raw result, success or error, is posted either way, so observers always leave
        // Loading after a fetch.
        _dataState.value = DataState.Completed(rankingApiCall)
    }

    fun loadFullRanking(rankingType: String, customerSponsorId: String?) {
        this.isFullRanking = true
        this.rankingType = rankingType
        this.customerSponsorId = customerSponsorId
        viewModelScope.launch {
            // Unlike loadRanking, no Loading state is posted before this fetch, and
            // rankingTypeLabel keeps whatever value an earlier load set.
            doFetchRanking(rankingType, customerSponsorId)
        }
    }

    fun onFullRankingButtonClicked() {
        if (!isFullRanking) {
            // rankingType and customerSponsorId can still be null here if no load has set them.
            postNavigationDestination(NavigableDestination.RankingFullList(
                rankingType, rankingTypeLabel, loadedRankingData, customerSponsorId
            ))
        }
    }

    fun onFooterButtonClicked() {
        // Both share handlers log an analytics action and an app event built with the matching
        // SharingType and nothing else.
        AnalyticsUtils.trackSimpleAction(analyticsManager, AnalyticsAction.RANKING_SHARE)
        appEventsService.trackAppEvent(appEventsService.createShareAppEvent(null, SharingType.MEMBER_RANKING, null, null))
    }

    fun onSnapchatSharingButtonClicked() {
        AnalyticsUtils.trackSimpleAction(analyticsManager, AnalyticsAction.SNAP_RANKING)
        appEventsService.trackAppEvent(appEventsService.createShareAppEvent(null, SharingType.SNAP_RANKING, null, null))
    }

    fun setIsFullRanking(isFullRanking: Boolean) {
        this.isFullRanking = isFullRanking
    }
}
