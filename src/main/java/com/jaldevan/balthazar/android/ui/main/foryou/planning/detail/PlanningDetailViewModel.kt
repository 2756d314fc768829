/*
 * Builds the planning detail screen's state from one assessment. loadAssessment fetches the
 * assessment and resolves its discipline, library book and chapters. It then computes per-chapter
 * and overall exercise progression, publishes PlanningDataLoaded and tracks an opened event. State
 * starts as Loading and is read through dataState. curAssessment is set only by loadAssessment, so
 * removeAssessment acts on the last assessment loaded.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.detail

import androidx.compose.runtime.mutableStateOf

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createAssessmentOpenedEvent
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.service.IPlanningService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.foryou.planning.PlanningEvalUIState

class PlanningDetailViewModel(
    private val planningService: IPlanningService,
    private val lbContentService: ILibraryBookContentDatasource,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val appEventsService: AppEventsService
): BaseViewModel() {

    private var curAssessment: PlanningAssessment? = null
    private val _dataState = mutableStateOf<PlanningUIDetailDataState>(PlanningUIDetailDataState.Loading)
    var showConfirmLeaveFamilyDialog = mutableStateOf(false)
    private val _expandedChapterId = mutableStateOf<String?>(null)

    val dataState get() = _dataState.value
    val expandedChapterId get() = _expandedChapterId.value

    /**
     * A null id, or an id for which the planning service returns no assessment, leaves all state
     * unchanged, so the state is still Loading on a first call.
     */
    fun loadAssessment(assessmentId: String?) {
        assessmentId?.let {
            planningService.getPlanningAssessment(it)?.let { planningAssessment ->
                curAssessment = planningAssessment

                val discipline = lbContentService.getCategoryWithIcon(planningAssessment.disciplineId)
                val libraryBook = lbContentService.getFirstCategoryOfContentTypeForLibraryBook(ContentType.COURSE_AND_QUIZ, planningAssessment.libraryBookId)
                // Chapter ids that do not resolve to a category are dropped without error.
                val chapters = planningAssessment.chaptersIds.mapNotNull {
                    lbContentService.getCategoryById(it)
                }

                val completeChaptersProgressionsForDiscipline = exerciseProgressionsService.getCompleteChaptersProgressionsForDiscipline(discipline?.category, chapters, null)

                // Counts every child exercise progression across all chapters. Null maps, entries
                // or lists count as 0.
                val totalExercicesInChapters = completeChaptersProgressionsForDiscipline?.values?.sumOf { it?.childrenExercicesProgressions?.size ?: 0 } ?: 0
                val exercicesDoneInChapters = completeChaptersProgressionsForDiscipline?.values?.sumOf { it?.childrenExercicesProgressions?.count { progression -> progression?.isFinished() == true} ?: 0} ?: 0
                // Finished exercises are a subset of the total, so done > 0 implies total > 0 and
                // this avoids 0/0. For example, 3 done of 12 gives 0.25.
                val globalProgression = if (exercicesDoneInChapters > 0) {
                    (exercicesDoneInChapters).toFloat() / totalExercicesInChapters.toFloat()
                }
                else {
                    0f
                }

                // Entries without a category are skipped. The completed percent is divided by 100,
                // so 40 becomes 0.4, and a missing value gives 0.
                val chaptersWithProgression = completeChaptersProgressionsForDiscipline?.mapNotNull {
                    CategoryWithProgression(
                        chapter = it.value?.category ?: return@mapNotNull null,
                        progression = (it.value?.getExercisesCompletedPercent() ?: 0f) / 100f
                    )
                }?.toList()

                // chapters stays empty here; the per-chapter list is carried by
                // PlanningDataLoaded.chapters instead.
                val planningEvalState = PlanningEvalUIState(
                    assessmentId = planningAssessment.uuid,
                    discipline = discipline,
                    chapters = emptyList(),
                    assessmentDate = planningAssessment.assessmentDate,
                    currentProgressionQuizz = globalProgression,
                    displayType = libraryBook?.displayType ?: CategoryDisplayType.DEFAULT,
                )

                // Replacing the value publishes the loaded state to everything reading dataState.
                _dataState.value = PlanningUIDetailDataState.PlanningDataLoaded(
                    chapters = chaptersWithProgression ?: emptyList(),
                    planningEvalState = planningEvalState
                )

                // Tracked after the state is published. It lists only the resolved chapters that
                // have an id.
                appEventsService.trackAppEvent(
                    appEvent = appEventsService.createAssessmentOpenedEvent(
                        assessmentId = planningAssessment.uuid,
                        discipline = discipline?.category,
                        chapterIds = chapters.mapNotNull { category -> category.id }
                    )
                )
            }
        }
    }

    /**
     * Passes curAssessment as it is, which is null if no assessment has been loaded yet.
     */
    fun removeAssessment() {
        planningService.removePlanningAssessment(curAssessment)
    }

    /**
     * Does nothing when the id does not resolve to a category.
     */
    fun onChapterClicked(chapterId: String?) {
        lbContentService.getCategoryById(chapterId)?.let {
            postNavigationDestination(NavigableDestination.Chapter(it))
        }
    }

    /**
     * This class only ever sets the flag to true.
     */
    fun showConfirmLeaveFamilyDialog() {
        showConfirmLeaveFamilyDialog.value = true
    }
}
