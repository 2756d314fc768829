/*
 * Loads three coaching indicators for the current user into Compose state and turns card clicks
 * into navigation events. loadData runs the loaders inside viewModelScope, and only for users with
 * student access. For other users every state stays null. Each state starts null, so null means
 * not loaded or not shown.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.indicators

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch

class CoachingIndicatorsV2ViewModel (
    private val coachingStatsService: ICoachingStatsService,
    private val userSessionManager: UserSessionManager,
    private val libraryService: LibraryService) : BaseViewModel() {

    /**
     * First is this week's study time in minutes, converted with toInt; second is the weekly goal
     * in minutes, which may be null.
     */
    val studyTimeState = mutableStateOf<Pair<Int, Int?>?>(null)
    val gamingXpState = mutableStateOf<Int?>(null)
    val averageGradeState = mutableStateOf<Float?>(null)

    fun loadData() {
        viewModelScope.launch {
            if(!isCoachingIndicatorsEnabled()) return@launch

            // The loaders run in this order, each suspending until done before the next starts.
            loadTotalStudyTime()
            loadAverageGrade(true)
            loadGamingXP()
        }
    }

    private suspend fun loadTotalStudyTime(){
        val statsForAllLibraryBooks = inBackground { coachingStatsService.getGlobalStatsAcrossLibraryBooks(null) }

        studyTimeState.value = Pair(
            statsForAllLibraryBooks.totalForThisWeekInMinutes.toInt(),
            statsForAllLibraryBooks.goalWeekInMinutes
        )
    }

    private suspend fun loadAverageGrade(isMainContentSchoolYear: Boolean){
        // Passing true picks the main content library book; false picks the book currently
        // displayed.
        val statsByDiscipline = inBackground { coachingStatsService.getAverageGradeByDiscipline(
            if(isMainContentSchoolYear) libraryService.getMainContentLibraryBookId() else libraryService.getCurrentLibraryBookDisplayed(), false) }


        // A null map counts as empty; scores 12 and 15 give 13.5, while no scores give NaN rather
        // than null.
        averageGradeState.value = statsByDiscipline.orEmpty().values.filterNotNull()
            .map { it.averageScoreExerciseFinished }
            .average()
            .toFloat()
    }

    private fun loadGamingXP(){
        gamingXpState.value =  userSessionManager.getUserGamingXP()
    }

    fun isCoachingIndicatorsEnabled(): Boolean {
        return userSessionManager.isStudentAccessType()
    }

    fun onStudyTimeCardClicked(){
        postNavigationDestination(NavigableDestination.CoachingStatsDetails)
    }

    fun onAverageGradeCardClicked(){
        postNavigationDestination(NavigableDestination.Results())
    }

    fun onGamingXPCardClicked(){
        postNavigationDestination(NavigableDestination.GamingRoom());
    }
}
