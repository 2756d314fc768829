/*
 * Backs the customer exercise results screen. loadData looks up the customer and publishes its
 * colours and XP reward to uiState. When a ranking service and a ranking type both exist, it also
 * loads the customer's rank into rankingState after a pause. The retry and ranking buttons use the
 * values that loadData saves, so loadData must run first; otherwise retry navigates with a null
 * exercise and the ranking button does nothing.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.customer

import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingItem
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ExerciseResultsCustomerViewModel(
    private val lbContentDatasource: ILibraryBookContentDatasource,
    private val progressionsService: ExerciseProgressionsService,
    private val rankingService: IRankingService?,
    private val gamingService: IGamingService?
): BaseViewModel() {


    // PROPERTIES
    // -------------

    private var customerInfo: CustomerInfo? = null
    private var parentCategory: Category? = null
    private var exerciseId: String? = null
    /**
     * Set only when the ranking button actually posts navigation, and cleared on each loadData
     * call.
     */
    var hasRedirectedToRanking = false
        private set

    private val _uiState: MutableStateFlow<UIState?> = MutableStateFlow(null)
    val uiState: StateFlow<UIState?> = _uiState.asStateFlow()

    private val _rankingState: MutableStateFlow<RemoteDataState<UIRankingState>?> = MutableStateFlow(null)
    val rankingState: StateFlow<RemoteDataState<UIRankingState>?> = _rankingState.asStateFlow()


    // METHODS
    // -------------

    fun loadData(customerInfoId: String?, exerciseId: String?, parentCategory: Category?) {

        hasRedirectedToRanking = false

        this.exerciseId = exerciseId
        this.parentCategory = parentCategory

        // A missing gaming service gives 0 XP, and a null customer ID is replaced before the XP
        // lookup.
        val xpRewardValue = gamingService?.getGamingXPRewardValueForCustomerExercise(customerInfoId ?: "") ?: 0
        // If no customer matches the ID, neither state flow changes and customerInfo keeps any
        // earlier value.
        lbContentDatasource.getCustomerInfo(customerInfoId)?.let { customerInfo ->
            this.customerInfo = customerInfo
            _uiState.value = UIState(
                xpRewardsValue = xpRewardValue,
                customerColor = customerInfo.color,
                customerSecondaryColor = customerInfo.secondaryColor
            )

            if (rankingService != null && customerInfo.rankingType != null) {
                viewModelScope.launch {
                    // Loading is published before the 1300 ms delay, so observers see the pending
                    // state during the pause.
                    _rankingState.value = RemoteDataState.Loading

                    // Short delay before loading the ranking response
                    delay(1300)

                    when (val networkResult = rankingService.fetchRanking(customerInfo.rankingType, customerSponsorId = customerInfo.sponsorId)) {
                        is NetworkResult.GenericError -> {
                            _rankingState.value = RemoteDataState.fromNetworkResult(networkResult)
                        }
                        is NetworkResult.Success -> {
                            // rank is 1-based, so rank 3 reads list index 2. Rank 0 gives index
                            // -1, and getOrNull yields null, as it does when the list is shorter
                            // than rank. A null response body still counts as success, with
                            // position 0 and no item.
                            networkResult.value?.let { rankingData ->
                                _rankingState.value = RemoteDataState.Success(UIRankingState(
                                    rankingPosition = rankingData.rank,
                                    rankingData = rankingData.ranking?.getOrNull(rankingData.rank.minus(1))
                                ))
                            } ?: run { _rankingState.value = RemoteDataState.Success(UIRankingState(
                                rankingPosition = 0,
                                rankingData = null
                            )) }
                        }
                    }
                }
            }
        }
    }

    fun onRetryButtonClicked() {
        // The saved progression is reset to the normal retry mode and stored before navigating.
        // With no exercise ID or no saved progression, this step is skipped but navigation still
        // happens.
        exerciseId?.let { exerciseId ->
            progressionsService.getExerciseProgression(exerciseId, null)?.let { progression ->
                progressionsService.resetExerciseProgressionForRetryMode(progression, ExerciseRetryMode.NORMAL)
                progressionsService.updateExerciseProgression(progression, true)
            }
        }
        // The exercise destination is posted before the results screen is finished, so a retry
        // reopens the exercise in place of these results.
        postNavigationDestination(NavigableDestination.Exercise(exerciseId = exerciseId, parentCategory = parentCategory))
        finishCurrentScreen()
    }

    fun onRankingButtonClicked() {
        customerInfo?.let { customerInfo ->
            if (customerInfo.rankingType != null) {
                // The flag is set only when a destination is actually posted. Customers with no
                // ranking type, or calls made before loadData, do nothing.
                hasRedirectedToRanking = true
                // The customer and its ranking type are passed for navigation.
                postNavigationDestination(NavigableDestination.Ranking(customerInfoId = customerInfo.id, rankingType = customerInfo.rankingType, title = parentCategory?.title))
            }
        }
    }


    // STATE
    // -------------

    data class UIState(
        val xpRewardsValue: Int,
        val customerColor: String?,
        val customerSecondaryColor: String?
    )

    data class UIRankingState(
        val rankingPosition: Int,
        val rankingData: ApiRankingItem?
    )
}
