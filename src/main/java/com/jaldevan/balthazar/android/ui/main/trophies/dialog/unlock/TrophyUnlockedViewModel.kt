package com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState

/**
 * State of DialogTrophiesUnlocked: the unlocked trophies not yet displayed, shown together.
 */
class TrophyUnlockedViewModel(private val trophyService: ITrophyService) : BaseViewModel() {

    private val trophiesListState: MutableState<DataState<List<Trophy>>> = mutableStateOf(DataState.Loading)

    fun getTrophiesListState(): MutableState<DataState<List<Trophy>>> = trophiesListState

    /**
     * Reads the unlocked trophies waiting to be displayed (challenge trophies are not displayed
     * here) and marks them all displayed, so they are shown once.
     */
    suspend fun loadTrophies() {
        val trophies = inBackground {
            val unlocked = trophyService.getTrophyUnlockedToDisplay().orEmpty()
                .mapNotNull { trophyService.getTrophy(it) }
                .filter { it.type != "challenge" }
            trophyService.updateAllTrophiesUnlockedDisplayed()
            unlocked
        }
        trophiesListState.value = DataState.Completed(trophies)
    }

    fun onOpenTrophiesListButtonClicked() {
        postNavigationDestination(NavigableDestination.TrophiesList)
    }
}
