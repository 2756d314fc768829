/*
 * Loads weekly coaching totals, optional gaming values and the user's first name into one
 * ForYouUIState published on dataState. The selected tab is kept in a private field so every
 * reload carries it over. The screen calls loadData on resume and after a goal change, while
 * onTabClicked only copies the current state.
 */
package com.jaldevan.balthazar.android.ui.main.foryou

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch

class ForYouViewModel(
    private val coachingStatsService: ICoachingStatsService,
    private val userSessionManager: UserSessionManager,
    sharedPreferencesUtils: SharedPreferencesUtils
): BaseViewModel() {

    private val _dataState = MutableLiveData<ForYouUIState>()
    val dataState: MutableLiveData<ForYouUIState> get() = _dataState

    /**
     * Source of truth for the tab. onTabClicked writes it even before any state exists and
     * loadData reads it, so a tab chosen before the first load is kept.
     */
    private var tabSelected = ForYouTab.PLANNING

    init {
        // Runs once per ViewModel instance, not on each composition or resume.
        sharedPreferencesUtils.increaseTabForYouVisited()
    }

    fun loadData() {
        viewModelScope.launch {
            val isGamingEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)
            // Streak and level stay null whenever the GAMING flag is off.
            val gamingStreak = if (isGamingEnabled) {
                userSessionManager.getUserGamingStreak()
            } else {
                null
            }
            val gamingLevel = if (isGamingEnabled) {
                userSessionManager.getUserGamingLevel()
            } else {
                null
            }
            // The state below is built only after this result has returned.
            val globalStatsAcrossLibraryBooks = inBackground {
                coachingStatsService.getGlobalStatsAcrossLibraryBooks(null)
            }

            val loggedUser = userSessionManager.getLoggedUser()
            // Each loadData call launches its own coroutine, so overlapping reloads each assign a
            // full state, and whichever finishes last sets the final one.
            _dataState.value = ForYouUIState(
                globalStatsAcrossLibraryBooks.totalForThisWeekInMinutes,
                globalStatsAcrossLibraryBooks.goalWeekInMinutes,
                gamingStreak,
                gamingLevel,
                loggedUser?.firstname,
                tabSelected
            )
        }
    }

    fun onTabClicked(tabClicked: ForYouTab) {
        tabSelected = tabClicked
        // Before the first load the value is null and the copy stays null; the tab still reaches
        // the state through the field on the next load.
        _dataState.value = _dataState.value?.copy(tabSelected = tabClicked)
    }
}
