/*
 * Builds the survey list for one screen and decides where a tapped survey leads. loadData finds
 * the first interdiscipline survey category of the main library book and expands it into its
 * survey subcategories. It pairs each subcategory with its first exercise and whether that
 * exercise's progression is finished, then publishes the list through dataState, first as Loading
 * and then as Completed. onSurveyClicked reads the finished flag from that data to choose the
 * finished screen or the multichoice quiz.
 */
package com.jaldevan.balthazar.android.ui.main.survey

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import kotlinx.coroutines.launch

class SurveyListViewModel(
        private val libraryBookContentService: ILibraryBookContentDatasource,
        private val libraryService: LibraryService,
        private val exerciseProgressionsService: ExerciseProgressionsService
) : BaseViewModel() {

    /* public properties */
    val dataState = MutableLiveData<DataState<List<SurveyUIData>>>()

    fun loadData() {
        viewModelScope.launch {
            // Loading is posted before the lookup starts, so observers see it before any result
            // arrives.
            dataState.value = DataState.Loading
            // The list is built inside inBackground, and whatever that block returns becomes
            // result.
            val result = inBackground {
                val uiDataList = mutableListOf<SurveyUIData>()
                val interdisciplineSurveyCategory = libraryBookContentService.getFirstCategoryOfContentTypeForLibraryBook(ContentType.INTERDISCIPLINE_SURVEY, libraryService.getMainContentLibraryBookId())
                // If no such category exists, nothing is added, and the screen still completes
                // with an empty list.
                interdisciplineSurveyCategory?.let {
                    // Get surveys of this interdisciplinary survey category
                    val surveysCategories = libraryBookContentService.getCategorySubcategories(it).filter { category -> ContentType.SURVEY == category.contentType }.takeIf { categories -> categories.isNotEmpty() }
                            ?: listOf(it)
                    // When the category has no SURVEY subcategories, the category itself is
                    // treated as the single survey, so a flat category still yields one entry.
                    surveysCategories.forEach { surveysCategory ->
                        // Assume we have one exercise per survey
                        val surveyExercise = libraryBookContentService.getCategoryExercisesChildren(surveysCategory).firstOrNull()
                        // A subcategory with no exercise is skipped, so the list can be shorter
                        // than the number of subcategories.
                        surveyExercise?.let {
                            val progression = exerciseProgressionsService.getExerciseProgression(it.id, null)
                            // A missing progression counts as unfinished. For example, a
                            // never-opened survey gets isFinished = false and routes to the quiz.
                            val isFinished = progression?.isFinished() ?: false
                            uiDataList += SurveyUIData(surveysCategory, surveyExercise, isFinished)
                        }
                    }
                }
                return@inBackground uiDataList
            }
            // Completed is posted even for an empty list. This method never sets an error state
            // itself.
            dataState.value = DataState.Completed(result)
        }
    }

    fun onSurveyClicked(survey: SurveyUIData) {
        if (survey.isFinished) {
            // The finished destination carries the exercise's end-of-exercise HTML, and the
            // external-browser flag falls back to false when there is no exercise.
            postNavigationDestination(NavigableDestination.SurveyFinished(survey.category, survey.exercise?.id, survey.exercise?.endOfExerciceHTML, survey.exercise?.endOfExerciceOpenUrlInExternalWebBrowser
                    ?: false))
        } else {
            postNavigationDestination(NavigableDestination.SurveyQuizMultichoice(survey.category, survey.exercise?.id))
        }
    }
}
