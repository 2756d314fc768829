/*
 * Drives the championship screen: loadData saves and sends coaching stats, then fetches the member
 * pool and turns it into three LiveData streams. One carries the ranking or empty state, one the
 * division header, and one an optional pool-update notice. Two main-looper handlers keep the
 * screen current: one reloads everything once a pool with under ten minutes left runs out, and the
 * other ticks the division's secondsLeft down each second during the last five minutes. onCleared
 * cancels both.
 */
package com.jaldevan.balthazar.android.ui.championship.screens

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.gamification.model.MemberChampionshipInfo
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPool
import com.jaldevan.balthazar.android.gamification.network.entities.PoolRankMove
import com.jaldevan.balthazar.android.gamification.service.IChampionshipService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import timber.log.Timber
import java.util.concurrent.TimeUnit

class ChampionshipViewModel(
    private val championshipService: IChampionshipService,
    private val coachingStatsService: ICoachingStatsService,
    private val userSessionManager: UserSessionManager,
    private val libraryService: LibraryService
) : BaseViewModel() {

    /**
     * Seconds still shown in the division header. doGetPool seeds it from the pool, and the
     * countdown runnable decrements it; both run on the main looper, so they never race.
     */
    private var remainingSeconds: Long = 0

    /**
     * Holds at most one pending loadData call, because programAutoRefreshMemberPool clears it
     * before posting.
     */
    private val handlerAutoRefreshPool = Handler(Looper.getMainLooper())

    private val handlerRefreshSecondsLeft = Handler(Looper.getMainLooper())
    /**
     * Each tick lowers remainingSeconds by one and copies it into the current DivisionInfo. For
     * example, a start of 3 gives 2, 1, then 0, and the chain stops after the tick that reaches 0.
     */
    private val secondsLeftCountdownRunnable = object : Runnable {
        override fun run() {
            try {
                remainingSeconds--
                _divisionInfoState.value = _divisionInfoState.value?.copy(
                    memberInfo = _divisionInfoState.value?.memberInfo?.copy(
                        secondsLeft = remainingSeconds
                    )
                )
            } finally {
                // The reschedule sits in finally, so a failed state update still keeps the
                // countdown going or ends it.
                if (remainingSeconds > 0) {
                    handlerRefreshSecondsLeft.postDelayed(this, TimeUnit.SECONDS.toMillis(1))
                } else {
                    stopTimeLeftCountdown()
                }
            }
        }
    }

    private val _poolDataState = MutableLiveData<RemoteDataState<ChampionshipDataState>>()
    val poolDataState: MutableLiveData<RemoteDataState<ChampionshipDataState>> = _poolDataState

    private val _poolUpdateState = MutableLiveData<ChampionshipDataState.PoolUpdate>()
    val poolUpdateState: MutableLiveData<ChampionshipDataState.PoolUpdate> = _poolUpdateState

    private val _divisionInfoState = MutableLiveData<ChampionshipDataState.DivisionInfo>()
    val divisionInfoState: MutableLiveData<ChampionshipDataState.DivisionInfo> = _divisionInfoState

    /**
     * Loading is shown first. The pool is fetched only after the coaching day stats are saved and
     * sent, so the ranking reflects them.
     */
    fun loadData() {
        _poolDataState.value = RemoteDataState.Loading
        val dayStats = coachingStatsService.saveGlobalStats()
        coachingStatsService.saveAndSendCoachingDayStats(dayStats) {
            doGetPool()
        }
    }

    /**
     * fetchMemberPool takes a success lambda and a failure lambda; only one of them updates
     * poolDataState for each request.
     */
    private fun doGetPool() {
        championshipService.fetchMemberPool(
            { memberPool ->
                programAutoRefreshMemberPool(memberPool)
                // The auto-refresh above is already scheduled for both branches. Division info is
                // set only when there are ranks and a non-empty divisionName; otherwise the
                // previous division value stays.
                if (!memberPool.ranks.isNullOrEmpty()) {
                    if (memberPool.divisionName?.isNotEmpty() == true) {
                        val divisionList = memberPool.divisions ?: emptyList()
                        // The icon comes from the division whose title matches divisionName, and
                        // is null when no division matches.
                        val division = divisionList.find { division -> division.title == memberPool.divisionName }
                        val championshipDivisionIcon = division?.icon
                        val divisionInfo = MemberChampionshipInfo(
                            memberPool.divisionName,
                            championshipDivisionIcon,
                            memberPool.positionInPool ?: 0,
                            memberPool.secondsLeft,
                            memberPool.positionIndicator,
                            null)

                        // Update division info LiveData
                        _divisionInfoState.value = ChampionshipDataState.DivisionInfo(divisionInfo, divisionList, memberPool.labels?.help)

                        // Start division ending soon countdown
                        this.remainingSeconds = divisionInfo.secondsLeft
                        // The countdown runs only when secondsLeft is between 1 and 300, such as
                        // 240. Any earlier chain is cleared first, so a reload never leaves two
                        // runnables decrementing the same counter.
                        if ((divisionInfo.secondsLeft > 0L) && (divisionInfo.secondsLeft <= TimeUnit.MINUTES.toSeconds(5))) {
                            try {
                                handlerRefreshSecondsLeft.removeCallbacksAndMessages(null)
                                handlerRefreshSecondsLeft.postDelayed(
                                    secondsLeftCountdownRunnable,
                                    TimeUnit.SECONDS.toMillis(1)
                                )
                            } catch (e: Exception) {
                                Timber.e("Error reseting countdown")
                            }
                        }
                    }

                    // These are -1 when no rank has that move type. For ranks UP, UP, other, DOWN
                    // they are 1 and 3.
                    val lastPromotedRankPosition = memberPool.ranks?.indexOfLast { it.moveType == PoolRankMove.UP } ?: -1
                    val firstRelegatedRankPosition = memberPool.ranks?.indexOfFirst { it.moveType == PoolRankMove.DOWN} ?: -1
                    // The third value is the logged-in member's index, or -1 when that member is
                    // not in the list.
                    val data = ChampionshipDataState.PoolRanks(
                        memberPool.ranks!!,
                        memberPool.ranks?.indexOfFirst { it.memberId == userSessionManager.loggedMemberId } ?: -1,
                        lastPromotedRankPosition,
                        firstRelegatedRankPosition,
                        memberPool.labels?.promoted,
                        memberPool.labels?.relegated
                    )
                    _poolDataState.value = RemoteDataState.Success(data)
                } else {
                    // A missing emptyTitle becomes an empty string; the icon may stay null.
                    val empty = ChampionshipDataState.PoolEmpty(
                        memberPool.emptyTitle ?: "",
                        memberPool.emptyIcon
                    )
                    _poolDataState.value = RemoteDataState.Success(empty)
                }
                // The notice is posted only with a non-empty title, so an older notice is not
                // cleared by a pool without one.
                if ((memberPool.poolUpdateTitle?.isNotEmpty() == true)) {
                    val poolUpdate = ChampionshipDataState.PoolUpdate(
                        memberPool.poolUpdateTitle!!,
                        memberPool.poolUpdateDescription ?: "",
                        memberPool.poolUpdateIcon
                    )
                    _poolUpdateState.value = poolUpdate
                }
            },
            {
                _poolDataState.value = RemoteDataState.Failure(it)
            }
        )
    }

    /**
     * Any earlier refresh is dropped first. A reload is booked only for 0 < secondsLeft < 600. For
     * example, 120 seconds fires loadData after 120000 ms.
     */
    private fun programAutoRefreshMemberPool(memberPool: ApiPool) {
        handlerAutoRefreshPool.removeCallbacksAndMessages(null)
        if (memberPool.secondsLeft <= 0 || memberPool.secondsLeft >= TimeUnit.MINUTES.toSeconds(10)) {
            return
        }
        handlerAutoRefreshPool.postDelayed(
            {
                try {
                    loadData()
                } catch (e: Exception) {
                    Timber.e("Could not auto refresh /memberPool")
                }
            },
            TimeUnit.SECONDS.toMillis(memberPool.secondsLeft)
        )
    }

    fun onQuizButtonClicked(){
        postNavigationDestination(NavigableDestination.ExerciseRandomGlobal())
    }

    /**
     * Both handlers sit on the main looper and their callbacks reference this view model. They are
     * cleared here so nothing runs after the view model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        try {
            handlerAutoRefreshPool.removeCallbacksAndMessages(null)
            stopTimeLeftCountdown()
        } catch (e: Exception) {
            Timber.e("Could not stop handlerAutoRefreshPool")
        }
    }

    /**
     * Removes every pending countdown tick; remainingSeconds keeps its last value.
     */
    fun stopTimeLeftCountdown() {
        try {
            handlerRefreshSecondsLeft.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
            Timber.e("Error reseting countdown")
        }
    }
}
