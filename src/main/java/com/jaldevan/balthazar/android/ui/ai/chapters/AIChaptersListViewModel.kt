/*
 * Builds the list of AI-generated chapters, grouped into one section per discipline, and publishes
 * it through a nullable DataState StateFlow. loadData runs on viewModelScope: it emits Loading,
 * builds the sections in the background, emits Completed, then calls reloadChapterProgressions,
 * which writes progress values straight onto the published items without emitting a new state. The
 * first loadData call also starts observing AI task updates, and each qualifying update re-runs
 * loadData with the last discipline filter. Navigation lookups and category validity checks are
 * forwarded to a ViewModelWithCategoryNavigationDelegate.
 */
package com.jaldevan.balthazar.android.ui.ai.chapters

import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.ai.service.AIService
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list.IChaptersListSection
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * aiService is nullable; when it is null there are no AI chapters, so the section list is empty,
 * and no task updates are observed.
 */
class AIChaptersListViewModel(
    private val aiService: AIService?,
    private val lbContentService: ILibraryBookContentDatasource,
    private val libraryService: LibraryService,
    private val progressionsService: ExerciseProgressionsService,
    private val contentLockedManager: ContentLockedManager
) : BaseViewModel(), ViewModelWithCategoryNavigation {

    private val navigationDelegate = ViewModelWithCategoryNavigationDelegate()
    /**
     * Null until the first loadData, then Loading, then Completed with the built sections on each
     * reload.
     */
    private val _uiState: MutableStateFlow<DataState<List<IChaptersListSection>>?> = MutableStateFlow(null)
    val uiState: StateFlow<DataState<List<IChaptersListSection>>?> = _uiState.asStateFlow()

    /**
     * Read once at construction and passed to both the AI chapter lookup and the discipline
     * lookup.
     */
    private val mainContentLibraryBookId: String?
    //Store here disciplineId to display (otherwise show all disciplines content)
    private var filterOnDisciplineId : String? = null
    /**
     * Ensures only the first loadData starts the task observer; later calls, including reloads
     * triggered by that observer, skip it.
     */
    private var initializedOnce : Boolean = false

    init {
        mainContentLibraryBookId = libraryService.getMainContentLibraryBookId()
    }

    fun loadData(forDisciplineId: String?){
        viewModelScope.launch {
            // Kept so that reloads triggered by the observer reuse the same filter.
            filterOnDisciplineId = forDisciplineId
            if(!initializedOnce) {
                observeAITaskUpdates()
            }
            initializedOnce = true
            _uiState.value = DataState.Loading
            val sections = inBackground {
                val sections = mutableListOf<IChaptersListSection>()
                // AI Chapters
                val aiChapters = aiService?.getAIChapters(mainContentLibraryBookId) ?: emptyList()
                //Map AI Chapters Per DisciplineIds
                val aiChaptersPerDiscipline = aiChapters.groupBy { it.disciplineId }
                //Get All disciplines available
                var disciplines = lbContentService.getStudyContentDisciplines(mainContentLibraryBookId, true)
                // Moves the selected discipline to the front, e.g. [A, B, C] with "B" becomes [B,
                // A, C]; an id matching none leaves the order unchanged.
                if (!forDisciplineId.isNullOrBlank()) {
                    //If we've a discipline selected, show them first.
                    val firstDisciplines = disciplines.filter { forDisciplineId == it.id }
                    val secondDisciplines = disciplines.filter { forDisciplineId != it.id }
                    disciplines = firstDisciplines + secondDisciplines
                }
                // A discipline gets a section only if it has AI chapters and at least one of them
                // passes isValidCategory; its chapters are ordered by createdAt ascending.
                for (discipline in disciplines) {
                    //Get AIChapter Items for this discipline
                    val disciplineAIChapters = aiChaptersPerDiscipline[discipline.id]?.sortedBy { it.createdAt }
                    // Add chapters
                    if(!disciplineAIChapters.isNullOrEmpty()) {
                        val children = disciplineAIChapters.mapNotNull { toChapterListItem(it) }.toList()
                        if (children.isNotEmpty()) {
                            // With a null filter every section is expanded; a blank filter keeps
                            // the original order but expands only a section whose id equals that
                            // blank value.
                            sections.add(IChaptersListSection.ChaptersListSection(
                                title = discipline.title,
                                iconMedia = discipline.iconMediaFile,
                                children = children,
                                expandedByDefault = forDisciplineId == null || forDisciplineId == discipline.id
                            ))
                        }
                    }
                }
                sections
            }
            _uiState.value = DataState.Completed(sections)
            // Runs after Completed is published, so the list first shows without progress values.
            reloadChapterProgressions()
        }
    }

    /**
     * Returns null for categories rejected by isValidCategory so that mapNotNull drops them; the
     * lock status is looked up by chapter id.
     */
    private fun toChapterListItem(chapterCategory: Category): CategoryContentDisplayItem.ChapterListItem?{
        return if (isValidCategory(chapterCategory)) {
            CategoryContentDisplayItem.ChapterListItem(
                chapterCategory,
                lockStatus = contentLockedManager.getAIChapterLockStatus(chapterCategory.id)
            )
        } else {
            null
        }
    }

    /**
     * Reads the currently published sections and returns when there is no state or its value is
     * null.
     */
    fun reloadChapterProgressions() {
        viewModelScope.launch {
            val sections = _uiState.value?.value ?: return@launch
            for (section in sections){
                // The cast holds because loadData only adds ChaptersListSection entries.
                for (item in (section as IChaptersListSection.ChaptersListSection).children){
                    if(item is CategoryContentDisplayItem.ChapterListItem) {
                        // Items without a category are skipped.
                        val chapterCategory = item.itemCategory ?: continue
                        // Progressions are fetched one chapter at a time, each awaited before the
                        // next.
                        val progression = inBackground {
                            progressionsService.getCompleteMemberProgressionForChapter(chapterCategory, null)
                        }
                        // A finished chapter shows its score and clears the percent; an unfinished
                        // one shows the completed-exercise percent and clears the score.
                        if (progression.isCategoryFinished) {
                            item.chapterCompletionPercent = null
                            item.chapterScore = progression.getScoreOver100()
                        } else {
                            item.chapterCompletionPercent = progression.getExercisesCompletedPercent()
                            item.chapterScore = null
                        }
                    }
                }
            }
        }
    }

    fun onChapterClicked(chapterItem: CategoryContentDisplayItem.IChapterListItem) {
        // Navigates to the AI chapter screen for the clicked item's category.
        postNavigationDestination(NavigableDestination.AIChapter(chapterItem.itemCategory))
    }

    private fun observeAITaskUpdates() {
        Timber.d("Listen for AI Task Updates")
        viewModelScope.launch {
            // Only successful results whose task is completed and whose chapter synchro is
            // completed pass; each one triggers a full reload.
            aiService?.taskStatusUpdates?.filter {
                it is NetworkResult.Success && it.value?.isCompleted() == true && it.value?.chapterSynchroCompleted == true
            }
                ?.collect {
                    Timber.d("An AI Task + Synchro has finished in the background, reload page...")
                    loadData(filterOnDisciplineId)
                }
        }
        // Runs right after collection is launched; with a null aiService neither step does
        // anything.
        aiService?.relaunchFailedAITasks()
    }

    // ## Delegated Methods (ViewModelWithCategoryNavigation interface) ##
    override fun getNavigableDestinationForCategory(category: Category?, parentCategoryInScreen: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        // This and the following overrides forward unchanged to the navigation delegate.
        navigationDelegate.getNavigableDestinationForCategory(category, parentCategoryInScreen, onDestinationFound)
    }

    override fun getNavigableDestinationForChapter(chapterCategory: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)
    }

    override fun getNavigableDestinationForContent(
        contentId: String?,
        chapterId: String?,
        subChapterChildrenType: String?,
        opensFromSearchResult: Boolean,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        navigationDelegate.getNavigableDestinationForContent(contentId, chapterId, subChapterChildrenType, opensFromSearchResult, onDestinationFound)
    }

    override fun getNavigableDestinationForSinglePost(
        parentCategory: Category,
        post: Post,
        subChapterCategoryInScreen: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        navigationDelegate.getNavigableDestinationForSinglePost(parentCategory, post, subChapterCategoryInScreen, onDestinationFound)
    }

    override fun isValidCategory(categoryToCheck: Category): Boolean {
        // Also used by toChapterListItem to decide which AI chapters are listed.
        return navigationDelegate.isValidCategory(categoryToCheck)
    }
}
