/*
 * Loads the planning assessments for the main library book and turns each into a row with a
 * discipline, chapter titles, date and quiz progress. Compose reads the rows through dataState. A
 * planning sync is requested once when the view model is built. loadData fetches the assessments,
 * keeps the current book's ones, then sorts them and builds the rows in onDataLoaded and
 * onGetCategoryUIRow before publishing them. The click handlers log an event or post navigation
 * destinations, and iAddEvaluationBlocked limits how many assessments an unsubscribed user can
 * add.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createAddAssessmentClickedEvent
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.service.IPlanningService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch
import java.util.Date

/**
 * Cap on assessments for unsubscribed users, used when the app configuration is null or gives no
 * maxUnsubscribedAssessments.
 */
const val MAX_UNSUBSCRIBED_ASSESSMENTS_DEFAULT = 1

class PlanningListViewModel(
    private val planningService: IPlanningService,
    private val lbContentService: ILibraryBookContentDatasource,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val userSessionManager: UserSessionManager,
    private val nomadPlusService: INomadPlusManager,
    private val libraryService: LibraryService,
    private val appEventsService: AppEventsService,
    private val appConfigurationService: IAppConfigurationService
): BaseViewModel() {

    /**
     * Backing Compose state, written only inside this class; dataState reads its value, so Compose
     * recomposes when it changes.
     */
    private val mutableDataState: MutableState<DataState<List<PlanningEvalUIState>>> = mutableStateOf(
        DataState.Loading)
    val dataState: DataState<List<PlanningEvalUIState>>
        get() = mutableDataState.value

    /**
     * Read once when the view model is built; nothing in this class refreshes it.
     */
    var isUserSubscribed: Boolean = nomadPlusService.isUserSubscribed()

    init {
        // Runs at construction, before and apart from any loadData call.
        planningService.sendSyncPlanningAssessments(false, null)
    }

    fun loadData() {
        // Every call resets to Loading first, so the UI shows loading again on each reload.
        mutableDataState.value = DataState.Loading
        viewModelScope.launch {
            val selectedLibraryBookId = libraryService.getMainContentLibraryBookId()
            when(val result = planningService.fetchPlanningEvaluations(fromSynchronization = false)){
                is NetworkResult.Success -> {
                     // Only the selected book's assessments remain; if the selected id is null,
                     // only assessments with a null libraryBookId can match.
                     val userAssessment = result.value.filter{ it.libraryBookId == selectedLibraryBookId }
                     onDataLoaded(userAssessment, selectedLibraryBookId)
                }
                else -> {
                    // Any non-Success result publishes an empty list, so a failed fetch looks the
                    // same as having no assessments.
                    mutableDataState.value = DataState.Completed(listOf())
                }
            }
        }
    }

    private suspend fun onDataLoaded(
        planningAssessmentList: List<PlanningAssessment>?,
        libraryBookId: String?
    ) {
        // Sorts ascending by date, then stably moves future dates to the front. Today, last week,
        // yesterday, tomorrow and next week become tomorrow, next week, last week, yesterday. A
        // null date counts as not upcoming. A null list gives an empty list.
        val data = inBackground {
            // Sorted by date, then upcoming assessments first
            planningAssessmentList?.sortedWith(compareBy {it.assessmentDate})?.sortedByDescending { assessment ->
                assessment.assessmentDate?.compareTo(Date())?: 0 > 0
            }?.mapNotNull { onGetCategoryUIRow(it) }?: listOf()
        }
        // Publishes the finished rows once the background work has returned.
        viewModelScope.launch {
            mutableDataState.value = DataState.Completed(data)
        }
    }

    private fun onGetCategoryUIRow(it: PlanningAssessment): PlanningEvalUIState? {

        val libraryBookId = it.libraryBookId
        val categoryWithIcon = lbContentService.getCategoryWithIcon(it.disciplineId)
        // Used only for the row's displayType, which falls back to DEFAULT when no such category
        // exists.
        val chaptersCategory = lbContentService.getFirstCategoryOfContentTypeForLibraryBook(ContentType.COURSE_AND_QUIZ, libraryBookId)


        // Chapter ids that resolve to no category are dropped.
        val fchapters = it.chaptersIds.mapNotNull {
            lbContentService.getCategoryById(it)
        }

        val chaptersProgressions =
            exerciseProgressionsService.getCompleteChaptersProgressionsForDiscipline(
                categoryWithIcon?.category,
                fchapters,
                null
            )

        // Progress counts exercises across all chapters. Chapters with 4 and 6 exercises and 3
        // finished give 3/10 = 0.3, and toFloat keeps the division from being integer division.
        val exerciseTotal =
            chaptersProgressions.values.sumOf { it.childrenExercicesProgressions.size }

        val completedExercisesCount =
            chaptersProgressions.values.sumOf { it.childrenExercicesProgressions.count { it.isFinished()} }

        // With no exercises in the selected chapters the total is 0, so the progress is 0.
        val progress = if (exerciseTotal > 0) completedExercisesCount/exerciseTotal.toFloat() else 0f

        // An assessment with no resolvable chapter yields null, and mapNotNull drops that row.
        return if (fchapters.isNotEmpty()) {
            PlanningEvalUIState(
                assessmentId = it.uuid,
                discipline = categoryWithIcon,
                chapters = fchapters.map { it.title ?: "" },
                assessmentDate = it.assessmentDate,
                currentProgressionQuizz = progress,
                displayType = chaptersCategory?.displayType?: CategoryDisplayType.DEFAULT
            )
        } else {
            null
        }

    }

    fun onAddEvaluationButtonClicked() {
        appEventsService.trackAppEvent(appEventsService.createAddAssessmentClickedEvent(libraryService.getMainContentLibraryBookId()))
        postNavigationDestination(NavigableDestination.PlanningAddEvaluation)
    }

    /**
     * With no configured cap the limit is 1: an unsubscribed user with 1 assessment is blocked,
     * and a subscribed user never is.
     */
    fun iAddEvaluationBlocked(currentAssessmentsSize: Int): Boolean {
        val maxUnsubscribedAssessments =
            appConfigurationService.getAppConfiguration()?.maxUnsubscribedAssessments ?: MAX_UNSUBSCRIBED_ASSESSMENTS_DEFAULT
        return currentAssessmentsSize >= maxUnsubscribedAssessments && !isUserSubscribed
    }

    fun onDetailEvaluationButtonClicked(assessmentId: String) {
        postNavigationDestination(NavigableDestination.PlanningDetailEvaluation(assessmentId))
    }

    fun onNomadPlusCardClicked() {
        // Opens the paywall with the assessments lock-screen placement.
        postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacement(PurchasePlacement.LOCK_SCREEN_ASSESSMENTS))
    }
}
