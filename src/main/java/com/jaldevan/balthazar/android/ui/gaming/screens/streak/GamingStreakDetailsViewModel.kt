/*
 * Builds the streak details screen state from gaming data, publishing it on dataState and
 * surfacing refresh failures on refreshDataNetworkErrorState. loadData publishes once from
 * getGamingData run off the main thread, then again after fetchGamingData succeeds, so observers
 * may receive two updates. onDataLoaded sorts the streak history, splits it into runs of
 * consecutive days, and attaches each used bonus's icon media to its day.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.streak

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.gamification.model.GamingData
import com.jaldevan.balthazar.android.gamification.model.GamingStreakHistoryDate
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import kotlinx.coroutines.launch
import org.joda.time.Days

class GamingStreakDetailsViewModel(private val gamingService: IGamingService?,
                                   private val mediaService: IMediaService) : BaseViewModel() {

    private val _dataState = MutableLiveData<StreakDetailsUIData>()
    private val _refreshDataNetworkErrorState = MutableLiveData<Error?>()
    val dataState: MutableLiveData<StreakDetailsUIData>
        get() = _dataState
    val refreshDataNetworkErrorState: MutableLiveData<Error?>
        get() = _refreshDataNetworkErrorState

    fun loadData() {
        viewModelScope.launch {
            // Clears any error left from an earlier load before this one starts.
            _refreshDataNetworkErrorState.value = null
            // With a null gamingService, both calls yield null and no state is published.
            inBackground { gamingService?.getGamingData(true, true, false) }?.also {
                onDataLoaded(it)
            }
            when (val result = gamingService?.fetchGamingData(false, true, true, false)) {
                is NetworkResult.Success -> {
                    onDataLoaded(result.value)
                }
                is NetworkResult.GenericError -> {
                    // Only the NETWORK_ERROR and IO_ERROR codes are exposed; other generic errors
                    // leave the error state null.
                    if (result.error?.error == "NETWORK_ERROR") {
                        _refreshDataNetworkErrorState.value = result.error
                    } else if (result.error?.error == "IO_ERROR") {
                        _refreshDataNetworkErrorState.value = result.error
                    }
                }
                null -> {}
            }
        }
    }

    private suspend fun onDataLoaded(data: GamingData?) {
        if (data == null) {
            return
        }

        // Create UI data
        val streakDaysHistoryMap = inBackground {

            // Prepare list of ongoing streaks
            val ongoingStreaks = arrayListOf<ArrayList<GamingStreakHistoryDate>>()
            // A day within one day of the previous run's last day extends that run, so 3rd, 4th,
            // 6th gives runs [3, 4] and [6]; a repeated date (0 days apart) also stays in the run.
            data.streakHistory.sortedBy { it.dateAsString }.forEach { gamingStreakDay ->
                if (ongoingStreaks.isNotEmpty() && Days.daysBetween(ongoingStreaks.last().last().jodaLocalDate, gamingStreakDay.jodaLocalDate).days <= 1) {
                    ongoingStreaks.last().add(gamingStreakDay)
                } else {
                    ongoingStreaks.add(arrayListOf(gamingStreakDay))
                }
            }

            // Filter bonuses used on streaks
            val bonusUsedOnStreaksIds = data.streakHistory.mapNotNull { it.bonus }.toSet()
            val bonusUsedOnStreaks = data.bonusList.filter { bonusUsedOnStreaksIds.contains(it.id) }
            // Icon files are keyed by media id and looked up below by each bonus's icon value.
            val bonusUsedOnStreaksIconMediaFiles = bonusUsedOnStreaks.mapNotNull { mediaService.getMediaWithFile(it.icon) }.associateBy { it.media?.id }

            // Create UI data
            val streakDaysHistory = arrayListOf<UIStreakDay>()
            ongoingStreaks.forEach { ongoingStreak ->
                ongoingStreak.forEachIndexed { index, gamingStreakDay ->
                    val jodaLocalDate = gamingStreakDay.jodaLocalDate ?: return@forEachIndexed
                    // An empty bonus id is treated as no bonus.
                    val bonusUsedOnStreak = gamingStreakDay.bonus?.takeIf{ it.isNotEmpty()}?.let { bonusId -> data.bonusList.firstOrNull{ it.id == gamingStreakDay.bonus } }
                    val bonusUsedOnStreakIconMediaFile = bonusUsedOnStreak?.let { bonusUsedOnStreaksIconMediaFiles[it.icon] }
                    streakDaysHistory.add(
                        UIStreakDay(
                            jodaLocalDate,
                            bonusUsedOnStreakIconMediaFile,
                            ongoingStreak.size == 1,
                            index == 0,
                            index == ongoingStreak.lastIndex
                        )
                    )
                }
            }

            // associateBy keeps the last day for a repeated date and keeps insertion order, so the
            // first key is the earliest date in sorted order.
            streakDaysHistory.associateBy { it.jodaLocalDate }
        }
        _dataState.value = StreakDetailsUIData(
            data.streak,
            streakDaysHistoryMap,
            streakDaysHistoryMap.keys.firstOrNull()
        )
    }

    fun onQuizButtonClicked() {
        postNavigationDestination(NavigableDestination.ExerciseRandomGlobal())
    }

    fun onShareButtonClicked() {

    }

}
