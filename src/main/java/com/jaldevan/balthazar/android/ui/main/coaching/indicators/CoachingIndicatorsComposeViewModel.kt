/*
 * Holds the LiveData state behind the home coaching indicator cards and the For You and library
 * buttons, and turns button clicks into navigation events. loadData stores whether the
 * main-content school-year book or the currently displayed library book is targeted, then launches
 * a coroutine in viewModelScope that fetches the library root box through inBackground and
 * publishes the button state. Every load helper and getLibraryBookName reads
 * isMainContentSchoolYear, so that flag must be set before they run. Feature-flag checks read the
 * user session each time they are called.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.indicators

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.coaching.service.CoachingStatsService
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch

@Deprecated("Replaced with CoachingIndicatorsV2ViewModel / Kept only for ForYou & Librarys cards ?")
class CoachingIndicatorsComposeViewModel(
    private val libraryService: LibraryService,
    private val coachingStatsService: ICoachingStatsService,
    private val rankingService: IRankingService?,
    private val appEventsManager: AppEventsService,
    private val userSessionManager: UserSessionManager,
    private val analyticsManager: IAnalyticsManager
) : BaseViewModel() {

    /**
     * Filled by loadTotalStudyTime with whole hours plus the leftover minutes.
     */
    private val _totalStudyTimeData = MutableLiveData<CoachingIndicatorUIState.TotalStudyTime>()
    val totalStudyTimeData: MutableLiveData<CoachingIndicatorUIState.TotalStudyTime> get() = _totalStudyTimeData

    private val _percentReadyData = MutableLiveData<CoachingIndicatorUIState.PercentReady>()
    val percentReadyData: MutableLiveData<CoachingIndicatorUIState.PercentReady> get() = _percentReadyData

    private val _rankingData = MutableLiveData<CoachingIndicatorUIState.RankingData>()
    val rankingData: MutableLiveData<CoachingIndicatorUIState.RankingData> get() = _rankingData

    private val _averageGradeData = MutableLiveData<CoachingIndicatorUIState.AverageGrade>()
    val averageGradeData: MutableLiveData<CoachingIndicatorUIState.AverageGrade> get() = _averageGradeData

    private val _nomadPlusLibraryButtonData = MutableLiveData<DailyQuizAndLibraryButtonsUIState>()
    val nomadPlusLibraryButtonData: MutableLiveData<DailyQuizAndLibraryButtonsUIState> get() = _nomadPlusLibraryButtonData


    /**
     * Defaults to false until loadData is called; when true the helpers use the main-content book
     * id and name, otherwise the currently displayed library book.
     */
    private var isMainContentSchoolYear = false


    fun loadData(isMainContentSchoolYear: Boolean) {
        // Assigned before the launch so the coroutine and any helper it reaches see the new value.
        this.isMainContentSchoolYear = isMainContentSchoolYear
        viewModelScope.launch {
            loadDailyQuizAndNomadPlusLibraryButtons()
        }
    }

    /**
     * @return true only for users with the student access type.
     */
    fun isCoachingIndicatorsEnabled(): Boolean {
        return userSessionManager.isStudentAccessType()
    }

    fun isLibraryAvailable(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.LIBRARY)
    }

    fun isGamingEnabled(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)
    }



    /**
     * The null argument is passed through unchanged; the service result's totalInMinutes is split
     * into hours and minutes.
     */
    private suspend fun loadTotalStudyTime() {
        val totalStudyTime = inBackground { coachingStatsService.getGlobalStatsAcrossLibraryBooks(null) }.totalInMinutes

        var totalStudyHours = 0L
        var totalStudyRemainingMinutes = totalStudyTime
        // Same as division and remainder by 60 for non-negative totals: 135 minutes gives 2 hours
        // and 15 minutes, while 45 minutes skips the block and gives 0 hours and 45 minutes.
        if (totalStudyTime >= 60) {
            totalStudyHours = totalStudyTime / 60
            totalStudyRemainingMinutes -= totalStudyHours * 60
        }
        // Both Long values are narrowed with toInt before building the state.
        _totalStudyTimeData.value = CoachingIndicatorUIState.TotalStudyTime(totalStudyHours.toInt(), totalStudyRemainingMinutes.toInt())
    }

    private suspend fun loadReadyStats() {
        // The percentage and the study time are fetched in two sequential background calls, each
        // picking its book from the same flag.
        val percentReady = inBackground {
            if(isMainContentSchoolYear) coachingStatsService.getGlobalPercentReady(libraryService.getMainContentLibraryBookId(), false) else coachingStatsService.getGlobalPercentReady(libraryService.getCurrentLibraryBookDisplayed(), false)
        }

        val totalStudyTime = inBackground {
            if(isMainContentSchoolYear) CoachingStatsService.toMinutes(coachingStatsService.getTotalStudyTimeMillisForMainContent()) else CoachingStatsService.toMinutes(coachingStatsService.getTotalStudyTimeMillis(libraryService.getCurrentLibraryBookDisplayed()))

        }

        // Unlike the stats above, the book name is read on the calling coroutine's context rather
        // than through inBackground.
        val bookName = getLibraryBookName()

        _percentReadyData.value = CoachingIndicatorUIState.PercentReady(
            percentReady = percentReady,
            totalStudyTimeForMainContent = totalStudyTime,
            libraryBookName = bookName,
            isMainContentSchoolYear = isMainContentSchoolYear,
            displayStatsButtonInsideCoachingIndicators = isGamingEnabled()
        )
    }

    private suspend fun loadRanking() {
        // When gaming is enabled the method returns before any ranking lookup, so ranking data is
        // only published with gaming off.
        if (isGamingEnabled()) {
            return
        }
        // With no rankingService the lambda yields null, so the school name becomes empty and
        // nothing is emitted below.
        val rankingData = inBackground { rankingService?.rankingData }
        val schoolName = rankingData?.shortSchoolInstitutName ?: ""
        val ranking = rankingData?.rank
        val rankingDisplay = rankingData?.rankDisplay
        // Both a rank and a non-empty school name are required; otherwise rankingData keeps
        // whatever value it already had.
        if (ranking != null && schoolName.isNotEmpty()) {
            _rankingData.value = CoachingIndicatorUIState.RankingData(
                userRank = ranking,
                userRankSuffix = rankingDisplay,
                userSchoolName = schoolName
            )
        }
    }

    private suspend fun loadAverageGrade() {
        val averageGradeByDiscipline = inBackground {
            val libraryBookId = if(isMainContentSchoolYear) libraryService.getMainContentLibraryBookId() else libraryService.getCurrentLibraryBookDisplayed()
            // A null map becomes empty, and disciplines with null stats are filtered out before
            // the non-null assertion, so the assertion only sees present values.
            coachingStatsService.getAverageGradeByDiscipline(libraryBookId, false).orEmpty().filterValues { it != null }.mapValues { it.value!! }
        }
        // The global average is the plain mean of the per-discipline scores, for example 12 and 16
        // give 14.0; with no disciplines, Kotlin's average() returns NaN.
        val averageGradePerDiscipline = averageGradeByDiscipline.map { it.value.averageScoreExerciseFinished.toDouble() }
        // Entries whose stats have no category are dropped; if two disciplines share a category,
        // toMap keeps the later score.
        val averageGradeByDisciplineOrdered =
            averageGradeByDiscipline
                .entries
                .mapNotNull { entry -> entry.value.category?.let { Pair(it, entry.value.averageScoreExerciseFinished) } }
                .toMap()
        val bookName = getLibraryBookName()
        var uiStateData = CoachingIndicatorUIState.AverageGrade(
            globalAverage = averageGradePerDiscipline.average().toFloat(),
            mapAverageGradeByDiscipline = averageGradeByDisciplineOrdered,
            libraryBookName = bookName,
            isMainContentSchoolYear = isMainContentSchoolYear
        )

        // The state is rebuilt with grade simulator fields only for the main-content book when its
        // gradeSimulatorFormId is non-empty; otherwise the constructor defaults apply.
        if(isMainContentSchoolYear) {
           // This book lookup runs outside inBackground.
           libraryService.getMainContentLibraryBook()?.let {
               if(!it.gradeSimulatorFormId.isNullOrEmpty()) {
                   uiStateData = CoachingIndicatorUIState.AverageGrade(
                       globalAverage = averageGradePerDiscipline.average().toFloat(),
                       mapAverageGradeByDiscipline = averageGradeByDisciplineOrdered,
                       libraryBookName = bookName,
                       isMainContentSchoolYear = isMainContentSchoolYear,
                       gradeSimulatorId = it.gradeSimulatorFormId,
                       gradeSimulatorButtonLabel = it.gradeSimulatorFormButtonLabel
                   )
               }
           }
       }

        _averageGradeData.value = uiStateData
    }

    private suspend fun loadDailyQuizAndNomadPlusLibraryButtons() {
        // A missing root box or button leaves the title, description and icon null in the state.
        val homeLibraryButton = inBackground {
            libraryService.getLibraryRootBox(false)?.homeNomadPlusLibraryButton
        }

        // The For You button follows the remote FOR_YOU flag alone.
        val isForYouFeatureFlagEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FOR_YOU)
        _nomadPlusLibraryButtonData.value = DailyQuizAndLibraryButtonsUIState(
            displayForYouButton = isForYouFeatureFlagEnabled,
            nomadPlusLibraryButtonTitle = homeLibraryButton?.title,
            nomadPlusLibraryButtonDescription = homeLibraryButton?.message,
            nomadPlusLibraryButtonIcon = homeLibraryButton?.mediaId
        )
    }

    /**
     * Uses the same flag as the stats loaders so the shown name matches the book the numbers came
     * from.
     */
    private fun getLibraryBookName(): String? {
        return if(isMainContentSchoolYear) {
            libraryService.getMainContentLibraryBookName()
        } else {
            libraryService.getCurrentContentLibraryBookName()
        }
    }









    // ---------------------
    // UI events
    // ---------------------


    fun onRankingButtonClicked() {
        // The analytics action is recorded before the navigation event is posted.
        AnalyticsUtils.trackSimpleAction(analyticsManager, AnalyticsAction.HOME_VIEW_RANKING)
        postNavigationDestination(NavigableDestination.Ranking())
    }

    fun onStatsButtonClicked() {
        postNavigationDestination(NavigableDestination.Results())
    }

    fun onGradeSimulatorButtonClicked() {
        // No simulator id is passed with this destination.
        postNavigationDestination(NavigableDestination.GradeSimulator(null))
    }

    fun onForYouButtonClicked() {
        postNavigationDestination(NavigableDestination.ForYou)
    }

    fun onNomadPlusButtonClicked() {
        // The library button leads to the Library destination regardless of the title loaded for
        // it.
        postNavigationDestination(NavigableDestination.Library)
    }

}
