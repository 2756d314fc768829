/*
 * Holds the ranking screen's Compose state. It looks up a customer and its sponsor, fetches
 * ranking data for each tab through the ranking service, and exposes Loading, Error, Success or
 * ShowAllRanking states. loadDefaultTabData sets customerInfo, and later loadTabData calls send
 * its sponsorId. loadTabData either serves a cached tab or launches a cancellable fetch. That
 * fetch numbers the rows, builds a shortened list and caches the result under the tab name.
 * showMore and onBackClick switch between the full and shortened views using only that cache, and
 * the other handlers post navigation or tracking events.
 */
package com.jaldevan.balthazar.android.ui.main.ranking

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createSimplePageViewedEvent
import com.jaldevan.balthazar.android.core.appEvents.createCustomShareClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingItem
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingType
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RankingViewModel(
    private val rankingService: IRankingService,
    private val lbContentService: ILibraryBookContentDatasource,
    private val appEventsService: AppEventsService
) : BaseViewModel() {

    companion object {
        /**
         * Upper bound on rows in the shortened list. Both the friends branch and
         * getMinimizedRanking use it.
         */
        const val TOTAL_MINIMIZED_ITEM = 6
    }

    /**
     * Set only when getCustomerInfo returns a customer. A blank id leaves any earlier value in
     * place.
     */
    private var customerInfo: CustomerInfo? = null
    /**
     * Holds (color, secondaryColor). It stays null unless the customer has a sponsorId.
     */
    val customerColors = mutableStateOf<Pair<String?, String?>?>(null)
    val uiState: MutableState<RankingCustomerUiState> = mutableStateOf(RankingCustomerUiState.Loading)

    val tabList = mutableStateOf(emptyList<ApiRankingType>())
    val selectedTabName = mutableStateOf<String?>(null)
    /**
     * The key is the selected tab name, or "default" when none is known. Entries are the fetched
     * objects after rankDisplay and minimizedRanking have been written into them, so a cache hit
     * reuses them without recomputing.
     */
    private val cachedRankingData = mutableMapOf<String, ApiRankingData>()
    private var loadJob: Job? = null

    /**
     * Sent once per ViewModel instance, not once per tab load.
     */
    init {
        // Track ranking screen viewed
        appEventsService.trackAppEvent(
            appEventsService.createSimplePageViewedEvent(
                "ranking",
                null
            )
        )
    }


    // load other tab data , if rankingType = null, it will load default data of a customer
    fun loadDefaultTabData(customerInfoId: String?, rankingType: String? = null) {
        // With no customer id, customerInfo is not looked up and the fetch goes out with whatever
        // sponsorId it already holds.
        if (customerInfoId.isNullOrBlank()) {
            loadTabData(null)
            return
        }
        lbContentService.getCustomerInfo(customerInfoId)?.let { customer ->
            customerInfo = customer
            // A tab load, and the colors, only happen when the customer has a sponsorId. Otherwise
            // uiState keeps its current value.
            customer.sponsorId?.let { sponsorId ->
                customerColors.value = Pair(customer.color, customer.secondaryColor)
                // An explicit non-empty type wins. For example, "" or null falls back to the
                // customer's own rankingType.
                loadTabData(rankingType.takeIf { !it.isNullOrEmpty() } ?: customer.rankingType)
            }
        }
    }

    fun loadTabData(rankingType: String?) {
        // Cancelling first stops a slower response for an earlier tab from overwriting the state
        // of the tab just picked. The cache-hit path below also cancels it.
        loadJob?.cancel()
        val sponsorId = customerInfo?.sponsorId
        // "default" is what the service receives when no type is given. It is also the fallback
        // cache key.
        val keyType = rankingType ?: "default"
        // If data is already cached for this ranking type, use it
        if (rankingType != null && cachedRankingData.containsKey(rankingType)) {
            // A null type never hits the cache, so it always refetches.
            val cachedData = cachedRankingData[rankingType]!!
            selectedTabName.value = rankingType
            uiState.value = RankingCustomerUiState.Success(
                rankingData = cachedData,
                userRankingItem = cachedData.ranking?.find { it.rankDisplay == cachedData.rank },
                customerInfo = customerInfo
            )
            return
        }
        selectedTabName.value = keyType
        uiState.value = RankingCustomerUiState.Loading

        loadJob = viewModelScope.launch {
            // The retry closure keeps the original rankingType, including null, so a retry repeats
            // the same selection rules.
            when (val networkResult = rankingService.fetchRanking(keyType, false, sponsorId)) {
                is NetworkResult.GenericError -> {
                    uiState.value = RankingCustomerUiState.Error(
                        error = networkResult.error,
                        retryFct = { loadTabData(rankingType) }
                    )
                }

                is NetworkResult.Success -> {
                    // A Success with a null value changes nothing and leaves the Loading state
                    // showing.
                    networkResult.value?.also { rankingData ->
                        tabList.value = rankingData.rankingTypes ?: emptyList()
                        if (rankingType == null) {
                            // With no requested type, the first tab returned by the server becomes
                            // the selection. Writing it into rankingData.type makes the minimized
                            // branch below use it.
                            selectedTabName.value = rankingData.rankingTypes?.firstOrNull()?.name
                            rankingData.type = selectedTabName.value
                        }
                        // Display ranks start from 1
                        rankingData.ranking?.forEachIndexed { index, item ->
                            item.rankDisplay = (index + 1)
                        }
                        // The rank lookup in every state assumes rank is a 1-based position,
                        // because rankDisplay is just the row index plus one.
                        val minimizedRanking = when (rankingData.type) {
                            "friends" -> {
                                // For friends, the top three are left out. For example, 12 rows
                                // give rows 4 to 9, and 2 rows give null.
                                if ((rankingData.ranking?.size ?: 0) >= 3) {
                                    rankingData.ranking?.drop(3)
                                        ?.take(TOTAL_MINIMIZED_ITEM)
                                } else {
                                    null
                                }
                            }

                            else -> {
                                getMinimizedRanking(
                                    TOTAL_MINIMIZED_ITEM,
                                    rankingData.ranking ?: emptyList(),
                                    rankingData.rank
                                )
                            }
                        }
                        rankingData.minimizedRanking = minimizedRanking
                        // Cache this data
                        cachedRankingData[selectedTabName.value ?: "default"] = rankingData
                        uiState.value = RankingCustomerUiState.Success(
                            rankingData = rankingData,
                            userRankingItem = rankingData.ranking?.find { it.rankDisplay == rankingData.rank },
                            customerInfo = this@RankingViewModel.customerInfo
                        )
                    }
                }
            }
        }
    }

    fun showMore() {
        // Does nothing if the current tab is still loading or failed, since nothing is cached
        // under its name yet.
        val rankingData = cachedRankingData[selectedTabName.value] ?: return
        uiState.value =
            RankingCustomerUiState.ShowAllRanking(
                rankingData = rankingData,
                userRankingItem = rankingData.ranking?.find { it.rankDisplay == rankingData.rank }
            )
    }

    fun onBackClick() {
        // Back first leaves the full list and returns to the shortened view. Only a second back
        // closes the screen.
        if (uiState.value is RankingCustomerUiState.ShowAllRanking) {
            val rankingData = cachedRankingData[selectedTabName.value] ?: return
            uiState.value =
                RankingCustomerUiState.Success(
                    rankingData = rankingData,
                    userRankingItem = rankingData.ranking?.find { it.rankDisplay == rankingData.rank },
                    customerInfo = customerInfo
                )
        } else {
            finishCurrentScreen()
        }
    }

    fun onContinueButtonClicked() {
        // The destination's simple class name is stored before the screen finishes.
        SharedSessionBundle.setTempIgnoreActivityOnReturn(NavigableDestination.ExerciseCustomerResults::class.java.simpleName)
        finishCurrentScreen()
    }

    fun onCustomerBannerClicked() {
        customerInfo?.also { customerInfo ->
            postNavigationDestination(NavigableDestination.CustomerBanner(customerInfo))
        }
    }

    fun onShareClicked(shareMessage: String?) {
        // apply sets customSharingText on SHARE_CUSTOM itself and passes that same value to the
        // sharing destination.
        val sharingType = SharingType.SHARE_CUSTOM.apply {
            customSharingText = shareMessage
        }
        // The click event is tracked now and also handed to getCompletedShareAppEvent, which
        // builds the completion event carried by the sharing destination.
        val customShareClickedEvent = appEventsService.createCustomShareClickedAppEvent(
            null,
            null
        )
        appEventsService.trackAppEvent(customShareClickedEvent)
        postNavigationDestination(
            NavigableDestination.Sharing(
                sharingType,
                null,
                appEventsService.getCompletedShareAppEvent(
                    customShareClickedEvent,
                ),
                null
            )
        )
    }

    /**
     * Returns a window of up to totalMinimizedItems rows ending at the user's row where possible,
     * or null when the whole ranking already fits.
     */
    private fun getMinimizedRanking(
        totalMinimizedItems: Int,
        fullRanking: List<ApiRankingItem>,
        userRank: Int
    ): List<ApiRankingItem>? {
        if (fullRanking.size <= totalMinimizedItems) {
            return null
        }
        val userRankIndex = userRank - 1 // ranks start from 1, indexes from 0
        // Up to five rows before the user. Fewer are used when the user is near the top: with rank
        // 3, index 2 gives start 0 and end 5, so subList(0, 6) holds ranks 1 to 6.
        val itemCountBefore = minOf(totalMinimizedItems - 1, userRankIndex)
        var start = userRankIndex - itemCountBefore
        var end = userRankIndex + (totalMinimizedItems - itemCountBefore - 1)
        // Check if the end goes out of bounds
        if (end >= fullRanking.size) {
            // The window is shifted back when it runs past the list. For example, with 8 rows and
            // rank 10, start 4 and end 9 become end 7 and start 2, giving subList(2, 8).
            val overFlow = end - fullRanking.size + 1
            end = fullRanking.size - 1
            start = maxOf(0, start - overFlow)
        }
        start = if (start >= 0) start else 0
        // end is inclusive up to here. This step turns it into subList's exclusive bound.
        end = if (end + 1 <= fullRanking.size) end + 1 else fullRanking.size
        return fullRanking.subList(start, end)
    }
}
