/*
 * Loads the challenges available to the member, pairs each with the member's best badge and groups
 * them by discipline category title, then publishes the result through LiveData. It also turns a
 * click on a challenge into a navigation destination.
 */
package com.jaldevan.balthazar.android.ui.main.challenge

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import kotlinx.coroutines.launch

class ChallengeListViewModel(
    private val challengeService: IChallengeService,
    private val lbContentDatasource: ILibraryBookContentDatasource
): BaseViewModel() {

    /**
     * Set to Loading before each load and to Completed with the grouped map when it finishes.
     */
    private var _dataState = MutableLiveData<DataState<Map<String, List<ChallengeWithProgressionUIData>>>>()
    val dataState
        get() = _dataState

    fun loadChallenges(){
        _dataState.value = DataState.Loading
        viewModelScope.launch {
            // Only the value of this block's final expression, the grouped map, leaves it.
            val groupedData = inBackground {
                val availableChallenges = challengeService.getAvailableChallenges(false)
                // The best badge is null when the service returns no progression for the challenge
                // or the progression has no best badge.
                val uiData = availableChallenges.map { challenge ->
                    val bestBadgeObtained = challengeService.getMemberChallengeProgression(challenge.id)?.bestBadgeObtained
                    ChallengeWithProgressionUIData(challenge, bestBadgeObtained)
                }
                // Group challenges by the title of their discipline category
                uiData.groupBy { item ->
                    lbContentDatasource.getCategoryById(item.challenge.disciplineId)?.title ?: ""
                }
            }
            _dataState.value = DataState.Completed(groupedData)
        }
    }

    fun onChallengeClicked(challenge: Challenge){
        // A challenge without an id gives no navigation at all.
        val id = challenge.id ?: return

        // When the member is not enabled for challenges, the locked popin is shown with the
        // challenge id instead of the exercise.
        if(challengeService.isChallengeEnabledForMember()){
            postNavigationDestination(NavigableDestination.ChallengeExercise(id))
        }else{
            postNavigationDestination(NavigableDestination.ContentLockedPopin(ContentType.CHALLENGE, null, id))
        }
    }
}
