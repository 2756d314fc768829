/*
 * Builds the screen that lists sub-chapters related to an AI chapter, split into AI-generated ones
 * and the rest, with a flag for showing a subscribe banner. loadData resolves each related id to a
 * category and has the shared chapter delegate load it. The result is flattened and filtered
 * through doProcessSubChapterContentLoaded, then published once on uiState as Loading and then
 * Completed. Item clicks and sharing go to the chapter delegate. Category clicks and every
 * navigation lookup go to a separate navigation delegate, and resolved destinations are posted for
 * the UI to follow.
 */
package com.jaldevan.balthazar.android.ui.ai.chapter.subchapters

import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.ai.service.AIService
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createCategoryClickedAppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentUIState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentUIState.SubChapterContentUiState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentUIState.SubChapterWithSubchaptersUiState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterV2ViewModelDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ICategoryContentViewModel
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AISubChapterMixedViewModel(
    private val aiService: AIService?,
    private val lbContentService: ILibraryBookContentDatasource,
    private val appEventsService: AppEventsService,
    private val contentLockedManager: ContentLockedManager,
    private val progressionsService: ExerciseProgressionsService,
    private val favoritesService: IFavoriteService,
    private val userSessionManager: UserSessionManager,
    private val nomadPlusService: INomadPlusManager,
    private val libraryService: LibraryService
) : BaseViewModel(), ICategoryContentViewModel, ViewModelWithCategoryNavigation {

    /**
     * Screen content after loading; both lists hold only leaf sub-chapters that have at least one
     * item left after filtering.
     */
    data class UIState(
        val aiSubChapters: List<SubChapterContentUiState>,
        val nomadSubChapters: List<SubChapterContentUiState>,
        val displaySubscribeBanner: Boolean
    )

    /**
     * Built eagerly with no arguments; all the navigation overrides below delegate to this
     * instance.
     */
    private val navigationDelegate = ViewModelWithCategoryNavigationDelegate()

    /**
     * Stays null until loadData is first called, so observers can tell "never requested" apart
     * from Loading.
     */
    private val _uiState = MutableStateFlow<DataState<UIState>?>(null)
    val uiState: StateFlow<DataState<UIState>?> = _uiState.asStateFlow()

    /**
     * Created on first use, by loadData or a click handler. The exercise-progressions flag is read
     * only then, so a later change to the flag is not seen by this instance.
     */
    val chapterDelegate by lazy {
        ChapterV2ViewModelDelegate(
            viewModel = this,
            lbContentService = lbContentService,
            appEventsService = appEventsService,
            contentLockedManager = contentLockedManager,
            progressionsService = progressionsService,
            favoritesService = favoritesService,
            exerciseProgressionDisabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.EXERCISE_PROGRESSIONS_DISABLED),
            libraryService = libraryService,
            userSessionManager = userSessionManager,
        )
    }

    override fun updateDataState(newDataState: DataState<*>) {
    }

    /**
     * Each call builds fresh lists and a fresh id set, so filtering never carries over from an
     * earlier load. Overlapping calls each publish their own Completed result.
     */
    fun loadData(fromAIChapterCategory: Category?, relatedSubChapterIds: List<String>) {
        _uiState.value = DataState.Loading
        viewModelScope.launch {
            val uiState = inBackground {
                val aiSubChapters = mutableListOf<SubChapterContentUiState>()
                val nomadSubChapters = mutableListOf<SubChapterContentUiState>()
                // One set is shared by every non-AI sub-chapter in this load. Whatever the
                // delegate records in it for one sub-chapter applies to those that come later in
                // relatedSubChapterIds order.
                val allCurrentItemsIds = mutableSetOf<String>()
                // Ids that getCategoryById cannot resolve are skipped silently. The output keeps
                // the input order within each list.
                relatedSubChapterIds.forEach { subChapterId ->
                    lbContentService.getCategoryById(subChapterId)?.let { subCategory ->
                        val subChapterUIState =
                            chapterDelegate.doLoadSubchapter(
                                subChapterCategory = subCategory
                            )
                        // AI sub-chapters keep all their items; the others are de-duplicated against each other
                        if (subCategory.isAIGenerated()) {
                            doProcessSubChapterContentLoaded(
                                subChapterUIState = subChapterUIState,
                                mutableSubChapterList = aiSubChapters,
                                allCurrentItemIds = null
                            )
                        } else {
                            doProcessSubChapterContentLoaded(
                                subChapterUIState = subChapterUIState,
                                mutableSubChapterList = nomadSubChapters,
                                allCurrentItemIds = allCurrentItemsIds
                            )
                        }
                    }
                }
                // The banner depends only on AI content surviving. For example, two AI
                // sub-chapters with items and no subscription give true. Zero AI sub-chapters give
                // false whatever the subscription is.
                UIState(
                    aiSubChapters = aiSubChapters,
                    nomadSubChapters = nomadSubChapters,
                    displaySubscribeBanner = (aiSubChapters.isNotEmpty() && !nomadPlusService.isUserSubscribed())
                )
            }
            _uiState.value = DataState.Completed(uiState)
        }
    }

    /**
     * Adds the loaded state to mutableSubChapterList as zero or more leaf entries. The filter set
     * is forwarded unchanged to the delegate, and a null set is what the AI branch passes.
     */
    private fun doProcessSubChapterContentLoaded(
        subChapterUIState: CategoryContentUIState,
        mutableSubChapterList: MutableList<SubChapterContentUiState>,
        allCurrentItemIds: MutableSet<String>?,
    ) {
        when (subChapterUIState) {
            is SubChapterContentUiState -> {
                val filteredItems =
                    chapterDelegate.removeDuplicateItems(
                        currentItemIds = allCurrentItemIds,
                        items = subChapterUIState.items
                    )
                // A sub-chapter whose items were all removed is dropped. For example, three items
                // already seen give an empty list, so nothing is added.
                if (filteredItems.isNotEmpty()) {
                    mutableSubChapterList.add(subChapterUIState.copy(items = filteredItems))
                }
            }
            is SubChapterWithSubchaptersUiState -> {
                subChapterUIState.children.forEach { child ->
                    val filteredChildItems =
                        chapterDelegate.removeDuplicateItems(
                            currentItemIds = allCurrentItemIds,
                            items = child.items
                        )
                    if (filteredChildItems.isNotEmpty()) {
                        mutableSubChapterList.add(child.copy(items = filteredChildItems))
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Forwards the item click to the chapter delegate, creating the delegate if this is its first
     * use.
     */
    fun onItemClicked(item: CategoryContentDisplayItem) {
        chapterDelegate.onItemClicked(item)
    }

    /**
     * Forwards the PDF share request to the chapter delegate.
     */
    fun onShareItemWithPDFButtonClicked(item: CategoryContentDisplayItem) {
        chapterDelegate.onShareItemWithPDFButtonClicked(item)
    }

    override fun onCategoryClicked(
        category: Category?,
        parentCategory: Category?,
        trackAppEventCategoryClicked: Boolean
    ) {
        // The click event is tracked before the destination lookup starts, whether or not a
        // destination is found.
        if (trackAppEventCategoryClicked) {
            val appEvent = appEventsService.createCategoryClickedAppEvent(category = category)
            appEventsService.trackAppEvent(appEvent = appEvent)
        }
        // A null destination is ignored, so a category the delegate cannot resolve makes the click
        // do nothing.
        getNavigableDestinationForCategory(category = category, parentCategoryInScreen = parentCategory) { navDestination ->
            if (navDestination != null) {
                postNavigationDestination(navDestination)
            }
        }
    }

    /**
     * Always opens the paywall with the AI-chapters lock-screen placement. It does not check
     * whether the user is already subscribed.
     */
    fun onSubscribeButtonClicked() {
        val navDestination =
            NavigableDestination.NomadPlusPaywallForPlacement(placement = PurchasePlacement.LOCK_SCREEN_AI_CHAPTERS)
        postNavigationDestination(navDestination)
    }

    /**
     * Passes straight to the navigation delegate, and the result arrives through
     * onDestinationFound. The return just hands back Unit.
     */
    override fun getNavigableDestinationForCategory(
        category: Category?,
        parentCategoryInScreen: Category?,
        onDestinationFound: (destination: NavigableDestination?) -> Unit
    ) {
        return navigationDelegate.getNavigableDestinationForCategory(
            category = category,
            parentCategoryInScreen = parentCategoryInScreen,
            onDestinationFound = onDestinationFound
        )
    }

    /**
     * Passes straight to the navigation delegate, and the result arrives through
     * onDestinationFound.
     */
    override fun getNavigableDestinationForChapter(
        chapterCategory: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        return navigationDelegate.getNavigableDestinationForChapter(
            chapterCategory = chapterCategory,
            onDestinationFound = onDestinationFound
        )
    }

    /**
     * Passes all arguments unchanged to the navigation delegate, including whether the content
     * opens from a search result.
     */
    override fun getNavigableDestinationForContent(
        contentId: String?,
        chapterId: String?,
        subChapterChildrenType: String?,
        opensFromSearchResult: Boolean,
        onDestinationFound: (destination: NavigableDestination?) -> Unit
    ) {
        return navigationDelegate.getNavigableDestinationForContent(
            contentId = contentId,
            chapterId = chapterId,
            subChapterChildrenType = subChapterChildrenType,
            opensFromSearchResult = opensFromSearchResult,
            onDestinationFound = onDestinationFound
        )
    }

    /**
     * Passes straight to the navigation delegate, along with the sub-chapter category on screen.
     */
    override fun getNavigableDestinationForSinglePost(
        parentCategory: Category,
        post: Post,
        subChapterCategoryInScreen: Category?,
        onDestinationFound: (destination: NavigableDestination?) -> Unit
    ) {
        return navigationDelegate.getNavigableDestinationForSinglePost(
            parentCategory = parentCategory,
            post = post,
            subChapterCategoryInScreen = subChapterCategoryInScreen,
            onDestinationFound = onDestinationFound
        )
    }

    /**
     * The answer comes entirely from the navigation delegate.
     */
    override fun isValidCategory(categoryToCheck: Category): Boolean {
        return navigationDelegate.isValidCategory(categoryToCheck = categoryToCheck)
    }
}
