/*
 * Builds the levels screen state from gaming data. loadData shows cached data first, then replaces
 * it with data from the network. Both results go through onDataLoaded, which resolves bonus icons,
 * builds the sorted level list and computes next-level progress into dataState. Only network and
 * IO failures are published, through refreshDataNetworkErrorState.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.levels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.gamification.model.GamingData
import com.jaldevan.balthazar.android.gamification.model.GamingLevelBonusStatus
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

import kotlinx.coroutines.launch

class GamingLevelsViewModel(
    private val gamingService: IGamingService,
    private val mediasService: IMediaService
) : BaseViewModel() {

    val dataState = MutableLiveData<GamingLevelsUIData?>()
    val refreshDataNetworkErrorState = MutableLiveData<Error?>()


    fun loadData() {
        viewModelScope.launch {
            // Clears the previous error, so an error from an earlier attempt is not shown while
            // the data refreshes.
            refreshDataNetworkErrorState.value = null
            // Cached data is read before the fetch so the screen is filled right away; a
            // successful fetch later overwrites dataState.
            val localGamingData = inBackground {
                gamingService.getGamingData(withGamingStreakHistory = false, withGamingBonusList = false, withGamingLevels = true)
            }
            onDataLoaded(gamingData = localGamingData)

            val gamingDatFetchResult = gamingService.fetchGamingData(fromSynchronization = false, withGamingStreakHistory = false, withGamingBonusList = false, withGamingLevels = true)
            when (gamingDatFetchResult) {
                is NetworkResult.Success -> {
                    onDataLoaded(gamingData = gamingDatFetchResult.value)
                }
                is NetworkResult.GenericError -> {
                    // Only these two error codes reach the UI. Any other generic error is ignored,
                    // and the cached state stays on screen.
                    if(gamingDatFetchResult.error?.error == "NETWORK_ERROR"
                        || gamingDatFetchResult?.error?.error == "IO_ERROR"){
                        refreshDataNetworkErrorState.value = gamingDatFetchResult.error
                    }
                }
            }
        }
    }

    private fun onDataLoaded(gamingData: GamingData?) {

        // A null result leaves dataState unchanged, so an empty cache keeps the screen as it was.
        if (gamingData == null) return

        //resolve the bonus icons
        gamingData.bonusList.forEach { gamingBonus ->
            gamingBonus.iconMediaWithFile = mediasService.getMediaWithFile(gamingBonus.icon)
        }
        //build the levels list
        val availableLevels = gamingData.levelsList.map {
            // Level bonuses are built after the icon loop because they copy each bonus's
            // iconMediaWithFile. The levels are then sorted by level number, lowest first.
            UIGamingLevel(
                it.level,
                it.xp,
                it.membersCount,
                it.freeBonuses.toUIGamingBonusForLevelList(bonusAvailableList = gamingData.bonusList),
                it.premiumBonuses.toUIGamingBonusForLevelList(bonusAvailableList = gamingData.bonusList))
        }.toList().sortedBy { it.level }



        val userNextLevel = gamingData.level+1
        // Example: level 3 with five levels in the list gives 4 <= 5, so nextLevel is 4; at level
        // 5 the check is 6 > 5, so nextLevel is null.
        val nextLevel = if (userNextLevel <= gamingData.levelsList.size) gamingData.level + 1 else null
        val nextUserLevelXp = gamingData.levelsList.firstOrNull { it.level == nextLevel }?.xp
        // Example: level 4 needs 1200 XP and the user has 950, so 250 remains. This is null when
        // there is no next level or no entry has that level number.
        val userRemaningXPToNextLevel = nextUserLevelXp?.minus(gamingData.xp)

        this.dataState.setValue(
            GamingLevelsUIData(
                gamingData.xp,
                gamingData.level,
                userRemaningXPToNextLevel,
                nextLevel,
                availableLevels))
    }


    /**
     * Bonuses whose id is not in bonusAvailableList are dropped. When ids repeat, the first match
     * is used. A bonus counts as unlocked once it has a winDate.
     */
    private fun List<GamingLevelBonusStatus>.toUIGamingBonusForLevelList(bonusAvailableList: List<GamingBonus>): List<UIGamingBonusForLevel> {
        return this.map { levelBonus ->
            val bonusId = levelBonus.bonusId
            val unlocked = (levelBonus.winDate != null)
            val bonusLevel = bonusAvailableList.firstOrNull { it.id == bonusId }
            if(bonusLevel != null) UIGamingBonusForLevel(
                bonusLevel.id,
                bonusLevel.type,
                bonusLevel.iconMediaWithFile,
                bonusLevel.icon,
                unlocked
            )else{
                null
            }
        }.filterNotNull().toList()
    }

    /**
     * Sends the navigation request for the random global exercise through BaseViewModel.
     */
    fun onRevisionsButtonClicked() = postNavigationDestination(NavigableDestination.ExerciseRandomGlobal())

}
