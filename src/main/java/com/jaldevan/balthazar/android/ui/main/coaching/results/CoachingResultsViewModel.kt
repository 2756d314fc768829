/*
 * Loads a member's finished quiz results for a library book and publishes them through a LiveData
 * that moves from Loading to Completed, along with a best and worst quiz for each result category.
 * loadResults can re-sync progressions first, then hands off to doLoadResults, which resolves the
 * book, gathers finished results per content type inside inBackground, derives the top/flop pairs
 * and posts Completed. The resolved book id and member id are kept in fields written during each
 * load. Card clicks become navigation destinations through the delegated category navigation, and
 * loadFakeResults fills the same state with zero-count placeholder results.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.results

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createSimplePageViewedEvent
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import kotlinx.coroutines.launch

/**
 * getNavigableDestinationForCategory, used by the card click handler, comes through the
 * ViewModelWithCategoryNavigation delegation.
 */
class CoachingResultsViewModel(
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val contentDatasource: ILibraryBookContentDatasource,
    private val libraryBookManager: LibraryService,
    appEventService: AppEventsService,
    private val progressionsV2Service: ProgressionsV2Service,
) : BaseViewModel(), ViewModelWithCategoryNavigation by ViewModelWithCategoryNavigationDelegate() {

    /**
     * Set to Loading at the start of every load and to Completed once results are computed;
     * nothing in this class posts an error state.
     */
    private val _dataState = MutableLiveData<DataState<CoachingResultsData>>()
    val dataState: MutableLiveData<DataState<CoachingResultsData>>
        get() = _dataState

    /**
     * Holds the book id actually used by the last load: the given id, or the currently displayed
     * book when none was given.
     */
    private var currentLibraryBookdId: String? = null
    /**
     * Overwritten at the start of each doLoadResults call, before the background work runs.
     */
    private var currentMemberId: String? = null

    init {
        // The "result" page-view event is tracked once per ViewModel instance, at construction.
        appEventService.createSimplePageViewedEvent("result", null).also { event ->
            appEventService.trackAppEvent(event)
        }
    }

    /**
     * Loading is posted synchronously before any work. With reSyncProgressionsV2, both the success
     * and the failure callback call doLoadResults, so the screen fills whether or not the sync
     * succeeds.
     */
    fun loadResults(forMemberId: String?, forLibraryBookId: String?, reSyncProgressionsV2: Boolean = false) {
        _dataState.value = DataState.Loading
        if (reSyncProgressionsV2) {
            progressionsV2Service.sendAndGetProgressions(viewModelScope, {
                doLoadResults(forLibraryBookId, forMemberId)
            }, {
                // on failure, load the locally available results anyway
                doLoadResults(forLibraryBookId, forMemberId)
            })
        } else {
            doLoadResults(forLibraryBookId, forMemberId)
        }
    }

    /**
     * Takes the book id first and the member id second, the reverse of loadResults, so callers
     * must keep the order straight.
     */
    private fun doLoadResults(forLibraryBookId: String?, forMemberId: String?) {
        viewModelScope.launch {
            val dataState: CoachingResultsData
            currentMemberId = forMemberId
            val allFinishedQuizResults = inBackground {
                // The fallback lookup of the displayed book runs inside the background block
                // together with the result query.
                currentLibraryBookdId = forLibraryBookId ?: libraryBookManager.getCurrentLibraryBookDisplayed()
                getAllFinishedQuizResults(currentLibraryBookdId, forMemberId)
            }

            // Top/flop pairs are derived after the background block returns, in the launched
            // coroutine, from the same map that is shown.
            dataState = CoachingResultsData(
                resultsByType = allFinishedQuizResults,
                topFlopByType = getTopAndFlopByContentType(allFinishedQuizResults),
            )
            _dataState.value = DataState.Completed(dataState)
        }

    }

    /**
     * Builds a map with at most three entries, one per content type listed below. Each entry is
     * keyed by the first category of that type in the book. A type with no such category, or with
     * no finished results, is left out, so the map is empty for a book without finished work.
     */
    private fun getAllFinishedQuizResults(
            libraryBookId: String?,
            forMemberId: String?
    ): Map<Category, Map<String, CategoryMemberProgression>> {
        val result = mutableMapOf<Category, Map<String, CategoryMemberProgression>>()
        val contentTypes = listOf(
            ContentType.COURSE_AND_QUIZ,
            ContentType.TESTING,
            ContentType.EXAM,
        )
        // Fetched once and indexed by content type in the loop; a type with no group falls back to
        // an empty map.
        val quizResultsByDiscipline =
                exerciseProgressionsService.getGlobalQuizResultsByDisciplineGroupedByTopContentType(
                    libraryBookId,
                    false,
                    forMemberId,
            )
        for (contentType in contentTypes) {
            contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(contentType, libraryBookId)?.let { firstCategory ->
                val discipline = quizResultsByDiscipline[contentType] ?: mapOf()
                val finishedResults = exerciseProgressionsService.filterFinishedExercisesResultsByDiscipline(discipline)
                if (finishedResults.isNotEmpty()) {
                    result[firstCategory] = finishedResults
                }
            }
        }
        return result
    }

    /**
     * For each category, flattens the child progressions of every discipline, keeps only the
     * finished ones and picks the highest and lowest score. Example: finished quizzes scoring 80,
     * 40 and 60 give top 80 and flop 40. A single finished quiz leaves no distinct flop, so the
     * category maps to (null, null). Every input category gets an entry.
     */
    private fun getTopAndFlopByContentType(
            quizzesByDisciplineResults: Map<Category, Map<String, CategoryMemberProgression>>,
    ): Map<Category, Pair<TopFlopResult?, TopFlopResult?>> {
        val result = mutableMapOf<Category, Pair<TopFlopResult?, TopFlopResult?>>()
        quizzesByDisciplineResults.iterator().forEach { (disciplineCat, childrenResults) ->
            val discipline: Category = disciplineCat
            val childrenQuizzesOfDisciplineResults: Collection<CategoryMemberProgression> =
                    childrenResults.toList().flatMap { (_: String, categoryMemberProgression: CategoryMemberProgression) ->
                        categoryMemberProgression.childrenCategoriesProgressions
                    }
            val quizzesOfDisciplineResults: List<CategoryMemberProgression> =
                    childrenQuizzesOfDisciplineResults.toList().filter { categoryMemberProgression: CategoryMemberProgression ->
                        categoryMemberProgression.isCategoryFinished
                    }
            // On ties, maxByOrNull keeps the first quiz with the highest score.
            val topChildQuizResult =
                    quizzesOfDisciplineResults.maxByOrNull { it.getScore() }
            // The flop is searched only among quizzes whose category id differs from the top's, so
            // top and flop are never the same category.
            val flopChildQuizResult =
                    quizzesOfDisciplineResults.filter { categoryMemberProgression: CategoryMemberProgression -> categoryMemberProgression.category?.id != topChildQuizResult?.category?.id }.let { rest: List<CategoryMemberProgression> ->
                        if (rest.isNotEmpty()) rest.minByOrNull { it.getScore() } else null
                    }

            val topQuizId = topChildQuizResult?.category?.id()
            // A pair is published only when both results exist and the top has a non-null id. Any
            // other case stores (null, null) rather than a half pair.
            if (topChildQuizResult != null && flopChildQuizResult != null && topQuizId != null && topQuizId != flopChildQuizResult.category?.id) {

                result[discipline] = Pair(
                        toTopFlopResult(topChildQuizResult),
                        toTopFlopResult(flopChildQuizResult)
                )
            } else {
                result[discipline] = Pair(null, null)
            }
        }
        return result
    }

    /**
     * Returns null for a null progression. For SUB_CHAPTER categories the title comes from the
     * parent category, falling back to the own title and then "". If no parent is found, the let
     * yields null and the title is null.
     */
    private fun toTopFlopResult(categoryProgression: CategoryMemberProgression?): TopFlopResult? {

        if (categoryProgression == null) return null

        val categoryTitle = when (categoryProgression.category?.contentType) {
            ContentType.SUB_CHAPTER -> {
                // The cast requires the category to be a Content for the parent lookup.
                contentDatasource.getParentCategory(categoryProgression.category as Content)?.let { parentCategory ->
                    parentCategory.title ?: categoryProgression.category?.title ?: ""
                }
            }
            else -> {
                categoryProgression.category?.title ?: ""
            }
        }

        return TopFlopResult(
            title = categoryTitle,
            category = categoryProgression.category,
            disciplineCategory = categoryProgression.parentCategory,
            scoreOver100 = categoryProgression.getScoreOver100(),
        )
    }


    /**
     * A null result or a result without a category is ignored. The destination arrives through a
     * callback, and a null destination is dropped.
     */
    fun onCardTopFlopClicked(topFlopResult: TopFlopResult?) {
        topFlopResult?.let {
            it.category?.let { category ->
                getNavigableDestinationForCategory(category, onDestinationFound = { destination ->
                    destination?.let { destination ->
                        postNavigationDestination(destination)
                    }
                })
            }
        }
    }

    fun onNoResultsButtonClicked() {
        // Always leads to the course-and-quiz screen, whatever the current book or results.
        postNavigationDestination(NavigableDestination.CourseAndQuiz())
    }

    /**
     * Fills the state with zero-count results for the disciplines under the course-and-quiz root.
     * It sets the book id but leaves the member id unchanged.
     */
    fun loadFakeResults(forLibraryBookId: String?) {
        viewModelScope.launch {
            val fakeResults: CoachingResultsData
            _dataState.value = DataState.Loading
            val allFinishedQuizResults = inBackground {
                val results = mutableMapOf<Category, Map<String, CategoryMemberProgression>>()
                currentLibraryBookdId = forLibraryBookId
                contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(ContentType.COURSE_AND_QUIZ, forLibraryBookId)?.let { rootCategory ->
                    val disciplines = contentDatasource.getCategorySubcategories(rootCategory).filterNot { (!it.deeplink.isNullOrEmpty() && it.includeDisciplineInResults()) }.take(8)
                    val disciplinesResults = mutableMapOf<String, CategoryMemberProgression>()
                    for (discipline in disciplines) {
                        val fakeResult = CategoryMemberProgression(
                            category = discipline,
                            exercisesItemsCorrectCount = 0,
                            exercisesItemsIncorrectCount = 0,
                            exercisesItemsTotalCount = 0)
                        // Keyed by title, so disciplines sharing a title, or all with a null title
                        // keyed by "", overwrite each other and only the last remains.
                        disciplinesResults[discipline.title ?: ""] = fakeResult
                    }
                    // Without a root category the map stays empty and Completed is posted with
                    // empty results.
                    results[rootCategory] = disciplinesResults
                }
                results
            }

            fakeResults = CoachingResultsData(
                resultsByType = allFinishedQuizResults,
                topFlopByType = getTopAndFlopByContentType(allFinishedQuizResults)
            )
            _dataState.value = DataState.Completed(fakeResults)
        }
    }
}
