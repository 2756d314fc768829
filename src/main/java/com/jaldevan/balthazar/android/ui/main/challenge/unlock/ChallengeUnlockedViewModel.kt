/*
 * Looks up a challenge by id and publishes it, together with the badge numbers it is given, for
 * observers of dataState.
 */
package com.jaldevan.balthazar.android.ui.main.challenge.unlock

import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

class ChallengeUnlockedViewModel(
    private val challengeService: IChallengeService
) : BaseViewModel() {

    private var _dataState = MutableLiveData<ChallengeUnlockedData>()
    val dataState
        get() = _dataState

    fun loadData(challengeId: String, badgeObtained: Int, previousBestChallengeBadgeObtained: Int?){
        val challenge = challengeService.getChallenge(challengeId)
        // An unknown id leaves dataState untouched, so observers get no new value.
        if(challenge != null){
            _dataState.value = ChallengeUnlockedData(challenge, badgeObtained, previousBestChallengeBadgeObtained)
        }
    }

}
