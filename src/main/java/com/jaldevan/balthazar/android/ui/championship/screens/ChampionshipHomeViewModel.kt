/*
 * Loads a member's championship info and, on request, their pool standing, and publishes each
 * through its own LiveData. loadData checks the enable flags, then reads member info
 * synchronously. When five minutes or less remain, it starts a one-second countdown on the main
 * looper that rewrites secondsLeft in the member state until it reaches zero. The pool fetch is
 * callback based: on success it replaces the member state with info derived from the pool and
 * publishes the member's rank with one neighbour on each side. Clearing the view model cancels any
 * pending countdown tick.
 */
package com.jaldevan.balthazar.android.ui.championship.screens

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.gamification.model.MemberChampionshipInfo
import com.jaldevan.balthazar.android.gamification.network.entities.PoolRankMove
import com.jaldevan.balthazar.android.gamification.service.IChampionshipService
import com.jaldevan.balthazar.android.ui.championship.screens.ChampionshipHomeDataState.MemberChampionshipData
import com.jaldevan.balthazar.android.ui.championship.screens.ChampionshipHomeDataState.PoolChampionshipData
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.concurrent.TimeUnit

class ChampionshipHomeViewModel(private val championshipService: IChampionshipService,
                                private val userSessionManager: UserSessionManager) : BaseViewModel() {

    private val _memberDataState = MutableLiveData<MemberChampionshipData?>()
    val memberDataState: MutableLiveData<MemberChampionshipData?>
        get() = _memberDataState

    private val _poolDataState = MutableLiveData<PoolChampionshipData?>()
    val poolDataState: MutableLiveData<PoolChampionshipData?>
        get() = _poolDataState

    /**
     * Shared by the loader and the countdown: the loader sets it from the member info and each
     * tick lowers it by one.
     */
    private var remainingSeconds: Long = 0
    private val handlerRefresh = Handler(Looper.getMainLooper())
    /**
     * Runs on the main looper, so it can set LiveData values directly. Each tick copies the
     * current member info with the decremented seconds; when the info is null, the published state
     * carries null info. The reschedule sits in finally so the loop still continues or stops when
     * the update throws.
     */
    private val countdownRunnable = object : Runnable {
        override fun run() {
            try {
                remainingSeconds -= 1
                val info = _memberDataState.value?.info?.copy(secondsLeft = remainingSeconds)
                _memberDataState.value = MemberChampionshipData(info)
            } finally {
                // 100% guarantee that this always happens, even if
                // your update method throws an exception
                if (remainingSeconds > 0) {
                    // Example: a load with 3 seconds left posts the first tick, ticks publish 2
                    // and 1 and repost, and the tick that publishes 0 stops instead of reposting.
                    handlerRefresh.postDelayed(this, TimeUnit.SECONDS.toMillis(1))
                } else {
                    stopTimeLeftCountdown()
                }
            }
        }
    }

    /**
     * The card shows only when championships are enabled and the GAMING remote flag is off.
     */
    fun canDisplayChampionshipHomeCard(): Boolean {
        return championshipService.isChampionshipEnabled() &&
                !userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)
    }

    /**
     * loadPoolExtract also requests the pool slice; nothing is loaded when the card cannot be
     * shown.
     */
    fun loadData(loadPoolExtract: Boolean) {
        viewModelScope.launch {
            if (canDisplayChampionshipHomeCard()) {
                doLoadChampionshipUserInfo(loadPoolExtract = loadPoolExtract)
            }
        }
    }

    private fun doLoadChampionshipUserInfo(loadPoolExtract: Boolean) {
        val memberChampionshipInfo = championshipService.getMemberChampionshipInfo()
        // Published even when null, so observers also see the absent-info state.
        _memberDataState.value = MemberChampionshipData(info = memberChampionshipInfo)
        memberChampionshipInfo?.let { info ->
            remainingSeconds = info.secondsLeft
            // Update timer if championship session is ending soon
            if (remainingSeconds in 1..(TimeUnit.MINUTES.toSeconds(5))) {
                try {
                    // Clearing pending callbacks first keeps repeated loads from stacking several
                    // countdown loops on the same handler.
                    handlerRefresh.removeCallbacksAndMessages(null)
                    handlerRefresh.postDelayed(countdownRunnable, TimeUnit.SECONDS.toMillis(1))
                } catch (throwable: Exception) {
                    Timber.e("Error reseting countdown")
                }
            } else if (remainingSeconds <= 0) {
                stopTimeLeftCountdown()
            }
        }

        if (loadPoolExtract) {
            doLoadChampionshipPool()
        }
    }

    /**
     * Cancels any pending tick; remainingSeconds keeps its last value until the next load.
     */
    fun stopTimeLeftCountdown() {
        try {
            handlerRefresh.removeCallbacksAndMessages(null)
        } catch (throwable: Exception) {
            Timber.e("Error reseting countdown")
        }
    }

    private fun doLoadChampionshipPool() {
        // Results arrive through callbacks; a failure publishes an empty slice and leaves the
        // member state as it was.
        championshipService.fetchMemberPool(onSuccess = { apiPool ->
            if (apiPool.ranks.isNullOrEmpty()) {
                _poolDataState.value = PoolChampionshipData(poolRanks = emptyList(), memberDisplayPosition = null)
            } else {
                // Index of the member in the pool ranks, -1 if absent
                val memberPositionIndicator = apiPool.ranks?.indexOfFirst { apiRank -> apiRank.memberId == apiPool.memberId } ?: -1
                // Replaces the member state with info built from the pool; positionInPool is the
                // 0-based index, or -1 when the member is not ranked, in which case getOrNull
                // gives a null move.
                val memberChampionshipInfo = MemberChampionshipInfo(
                        divisionName = apiPool.divisionName,
                        divisionMediaId = apiPool.icon,
                        positionInPool = memberPositionIndicator,
                        secondsLeft = apiPool.secondsLeft,
                        positionIndicator = apiPool.positionIndicator,
                        poolMove = PoolRankMove.fromApiValue(apiPool.ranks?.getOrNull(memberPositionIndicator)?.move)
                )
                _memberDataState.value = MemberChampionshipData(info = memberChampionshipInfo)

                // Display positions are 1-based and set on every rank before slicing, so the slice
                // keeps full-pool numbering.
                apiPool.ranks?.forEachIndexed { index, apiRank -> apiRank.displayPosition = index + 1 }
                if (memberPositionIndicator >= 0) {
                    // The window holds the member and one neighbour on each side, clipped to the
                    // list: with 5 ranks, index 0 gives 0 until 2, index 2 gives 1 until 4, and
                    // index 4 gives 3 until 5.
                    val minIndex = maxOf(0, memberPositionIndicator - 1)
                    val maxIndex = minOf(memberPositionIndicator + 2, apiPool.ranks!!.size)
                    val subApiRanks = apiPool.ranks!!.subList(minIndex, maxIndex)
                    // memberDisplayPosition matches the displayPosition just set on the member's
                    // own rank.
                    _poolDataState.value = PoolChampionshipData(poolRanks = subApiRanks, memberDisplayPosition = memberPositionIndicator + 1)
                } else {
                    _poolDataState.value = PoolChampionshipData(poolRanks = emptyList(), memberDisplayPosition = null)
                }
            }
        }, onFailure = {
            _poolDataState.value = PoolChampionshipData(poolRanks = emptyList(), memberDisplayPosition = null)
        })
    }

    /**
     * Cancels the countdown so no tick writes state after the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        stopTimeLeftCountdown()
    }
}
