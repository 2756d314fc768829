package com.jaldevan.balthazar.android.ui.ai.chapter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.ai.model.AITaskStatus
import com.jaldevan.balthazar.android.ai.service.AIService
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createChapterViewedEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AIChapterViewModel(
    private val aiService: AIService?,
    private val lbContentService: ILibraryBookContentDatasource,
    private val appEventsService: AppEventsService,
    private val contentLockedManager: ContentLockedManager,
    private val libraryService: LibraryService,
    private val nomadPlusService: INomadPlusManager,
    private val progressionsService: ExerciseProgressionsService,
    private val favoritesService: IFavoriteService
) : BaseViewModel(), ViewModelWithCategoryNavigation, IViewModelWithRemoteDataState {

    data class UIState(
        val chapterCategory: Category?,
        val subChaptersItems : List<CategoryContentDisplayItem.SubChapterItem>,
        val displaySubscribeBanner: Boolean
    )

    private val categoryNavigationDelegate : ViewModelWithCategoryNavigationDelegate = ViewModelWithCategoryNavigationDelegate()
    private val _uiState = MutableStateFlow<RemoteDataState<UIState>?>(null)
    val uiState = _uiState.asStateFlow()
    private var aiChapterCategory : Category? = null

    val showDeleteConfirmation : MutableState<Boolean> = mutableStateOf(false)
    val postDeleteChapterState : MutableState<RemoteDataState<Unit>?> = mutableStateOf(null)

    /**
     * Uses the locally known category when there is one. Otherwise it asks the AI service for the
     * chapter produced by the task. An empty taskId is sent when none is given, and the main
     * library book is used when libraryBookId is null.
     */
    fun loadDataForTask(chapterCategoryId : String, taskId : String?, libraryBookId : String?) {
        val category = lbContentService.getCategoryById(chapterCategoryId)
        if (category != null) {
            loadDataForChapter(category)
            return
        }

        _uiState.value = RemoteDataState.Loading
        viewModelScope.launch {
            // When aiService is null, apiResult is null and falls into the empty branch, so the
            // state stays Loading.
            val apiResult = aiService?.fetchNewAIContentForChapterAndTask(libraryBookId ?: libraryService.getMainContentLibraryBookId() ?: "", taskId ?: "", chapterCategoryId)
            when (apiResult) {
                is NetworkResult.Success -> {
                    val task = apiResult.value as? AITaskStatus
                    // A Success value that is not an AITaskStatus also leaves the state as
                    // Loading.
                    if (task != null){
                        val taskChapterCategory = task.chapterCategory
                        if (taskChapterCategory != null) {
                            loadDataForChapter(taskChapterCategory)
                        }
                        else {
                            // A task that has no chapter yet sends the user back to the AI
                            // chapters list and closes this screen.
                            postNavigationDestination(NavigableDestination.AIChaptersList())
                            finishCurrentScreen()
                        }
                    }
                }
                is NetworkResult.GenericError -> {
                    _uiState.value = RemoteDataState.Failure(apiResult.error)
                }
                else -> {}
            }
        }
    }

    /**
     * Records the chapter for later click, delete and cleanup handling, then logs a view event
     * each time it is called. A null chapter is ignored.
     */
    fun loadDataForChapter(aiChapterCategory : Category?) {
        aiChapterCategory ?: return
        this.aiChapterCategory = aiChapterCategory

        appEventsService.trackAppEvent(appEventsService.createChapterViewedEvent(aiChapterCategory))

        _uiState.value = RemoteDataState.Loading
        viewModelScope.launch {
            val chapterResult = inBackground {
                val aiChaptersItems = buildSubChapterDisplayItems(aiChapterCategory)

                // Sub-chapters of related categories are merged with the AI ones. Related ids that
                // do not resolve contribute nothing.
                val relatedFilteredResults = aiChapterCategory.relatedCategoryIds.flatMap { id ->
                    val relatedCategory = lbContentService.getCategoryById(id) ?: return@flatMap listOf<CategoryContentDisplayItem.SubChapterItem>()
                    buildSubChapterDisplayItems(relatedCategory)
                }

                // Merge both lists: group by childrenType, keep AI items first, deduplicate backend items
                return@inBackground mergeSubChapterItems(aiChaptersItems, relatedFilteredResults)
            }

            // The banner is decided when the load finishes, not when it starts.
            val shouldShowSubscribeBanner = !nomadPlusService.isUserSubscribed()

            _uiState.value = RemoteDataState.Success(UIState(aiChapterCategory, chapterResult, shouldShowSubscribeBanner))
        }
    }

    /**
     * Merges sub-chapters that share a grouping key into one display item. Groups keep first-seen
     * order, so AI items, which come first in the input, lead each group and supply the
     * representative. The merged count is recomputed here and replaces the per-item counts.
     */
    private fun mergeSubChapterItems(aiItems: List<CategoryContentDisplayItem.SubChapterItem>, relatedItems: List<CategoryContentDisplayItem.SubChapterItem>): List<CategoryContentDisplayItem.SubChapterItem> {
        val allItems = aiItems + relatedItems

        // Group by childrenType (fall back to title)
        val grouped = linkedMapOf<String?, MutableList<CategoryContentDisplayItem.SubChapterItem>>()
        for (item in allItems) {
            // Items with the same childrenType collapse together whatever their titles are. An
            // item with no childrenType is grouped by title instead. If both are null, the items
            // share the null key.
            val key = item.subChapterCategory.childrenType ?: item.subChapterCategory.title
            grouped.getOrPut(key) { mutableListOf() }.add(item)
        }

        val result = mutableListOf<CategoryContentDisplayItem.SubChapterItem>()

        for ((_, group) in grouped) {
            var childrenCount = 0
            val includedIds = mutableSetOf<String>()

            for (item in group) {
                // AI items contribute their precomputed childrenCountToDisplay without any id
                // check. Their children are never added to includedIds, so a backend child with
                // the same id as an AI child is still counted.
                if (item.subChapterCategory.isAIGenerated()) {
                    // AI items always counted directly
                    childrenCount += item.childrenCountToDisplay
                } else {
                    // Non-AI items: filter out duplicates by id
                    val children = lbContentService.getCategoryChildren(item.subChapterCategory)
                    // Only sub-chapter categories are filtered against ids already included. Other
                    // children always count, even if a previous item in the group already counted
                    // the same id.
                    val filtered = children.filter { child ->
                        if (child is Category && ContentType.SUB_CHAPTER == child.contentType) {
                            !includedIds.contains(child.id)
                        } else {
                            true
                        }
                    }

                    childrenCount += filtered.size
                    // Children whose id() is null are counted but never recorded, so they can
                    // never be filtered as duplicates later.
                    includedIds.addAll(filtered.mapNotNull { it.id() })

                    // Count nested sub-chapter children too
                    val subChapters = children.filterIsInstance<Category>().filter { ContentType.SUB_CHAPTER == it.contentType }
                    // The sub-chapters are taken from the unfiltered children list. A sub-chapter
                    // skipped above as a duplicate still has its nested children walked here, but
                    // nested children whose ids are already included are dropped. Example: two
                    // backend items that both contain sub-chapter S with 3 posts count S once (1)
                    // plus 3 posts the first time, and 0 the second time.
                    for (subChapter in subChapters) {
                        val nestedChildren = lbContentService.getCategoryChildren(subChapter).filter { child -> !includedIds.contains(child.id()) }
                        childrenCount += nestedChildren.size
                        includedIds.addAll(nestedChildren.mapNotNull { it.id() })
                    }
                }
            }

            // Groups whose total is zero are left out completely. This includes an AI group whose
            // precomputed counts are all 0.
            if (childrenCount > 0) {
                // The group shows the premium indicator if any of its members does.
                val hasPremiumItem = group.any { it.displayPremiumIndicator }
                // AI items first, then backend items
                val representative = group.firstOrNull() ?: continue
                val parentCategory = representative.parentCategory
                result.add(
                    CategoryContentDisplayItem.SubChapterItem(
                        representative.subChapterCategory,
                        representative.subChapterCategory.icon?.id,
                        hasPremiumItem,
                        null,
                        childrenCount,
                        parentCategory,
                        null,
                        group,
                    )
                )
            }
        }

        return result
    }

    private fun buildSubChapterDisplayItems(chapterCategory : Category) : List<CategoryContentDisplayItem.SubChapterItem> {
        return lbContentService.getCategorySubcategories(chapterCategory)
            .filter { ContentType.SUB_CHAPTER == it.contentType }
            .mapNotNull { toSubChapterDisplayItem(it, chapterCategory) }
    }

    private fun toSubChapterDisplayItem(subChapterCategory : Category, chapterCategory: Category) : CategoryContentDisplayItem.SubChapterItem? {
        if (isValidCategory(subChapterCategory)) {
            val premiumIndicatorHidden = contentLockedManager.shouldDisplayPremiumIndicatorForSubChapter(subChapterCategory, chapterCategory)
            // Only AI-generated sub-chapters get a precomputed count here. It is the direct
            // non-sub-chapter children plus every child one level down inside nested sub-chapters.
            // Backend items get 0 because mergeSubChapterItems counts them itself. Example: 2
            // posts plus one nested sub-chapter holding 4 gives 6.
            val childrenCount = if (subChapterCategory.isAIGenerated()) {
                val children = lbContentService.getCategoryChildren(subChapterCategory)
                val subChapters = children.filter { it !is Category || ContentType.SUB_CHAPTER != it.contentType }
                val childrenInSubChapters = children
                    .filterIsInstance<Category>()
                    .filter { ContentType.SUB_CHAPTER == it.contentType }
                    .flatMap { lbContentService.getCategoryChildren(it) }

                subChapters.size + childrenInSubChapters.size
            }
            else 0

            val iconId = subChapterCategory.icon?.id

            return CategoryContentDisplayItem.SubChapterItem(subChapterCategory, iconId, premiumIndicatorHidden, null, childrenCount, chapterCategory, null)
        }
        else {
            return null
        }
    }

    fun onSubChapterClicked(subChapterItem: CategoryContentDisplayItem.SubChapterItem) {
        // Marks the navigation as happening inside this AI chapter for the content lock checks.
        // onCleared resets it to null.
        contentLockedManager.setNavigatingInsideAIChapter(aiChapterCategory?.id)

        // The merged item's related items carry every grouped sub-chapter id. An item built
        // without them sends an empty list.
        val subChapterCategoryIds = subChapterItem.relatedSubChapterItems?.mapNotNull { it.subChapterCategory.id }?.toList() ?: listOf()
        postNavigationDestination(NavigableDestination.AISubChaptersMixed(aiChapterCategory, subChapterItem.subChapterCategory.title, subChapterCategoryIds))
    }

    fun onDeleteButtonClicked() {
        showDeleteConfirmation.value = true
    }

    fun onDeleteConfirmationDismissed() {
        showDeleteConfirmation.value = false
    }

    fun onDeleteConfirmationValidated() {
        showDeleteConfirmation.value = false
        deleteChapter()
    }

    fun deleteChapter() {
        val chapterId = aiChapterCategory?.id ?: return
        // Ignores repeated requests while a deletion is in progress, so taps during the request do
        // not send duplicate calls.
        if (postDeleteChapterState.value == RemoteDataState.Loading) {
            return
        }

        postDeleteChapterState.value = RemoteDataState.Loading
        viewModelScope.launch {
            // A null service or a result other than Success or GenericError leaves the delete
            // state as Loading, which blocks any further delete attempts.
            val apiResult = aiService?.deleteAIChapter(chapterId)

            when (apiResult) {
                is NetworkResult.Success -> {
                    postDeleteChapterState.value = RemoteDataState.Success(Unit)
                }
                is NetworkResult.GenericError -> {
                    postDeleteChapterState.value = RemoteDataState.fromNetworkResult(apiResult, chapterId)
                }
                else -> {}
            }
        }
    }

    fun onDeleteChapterSuccessDialogClosed() {
        finishCurrentScreen()
    }

    fun onSubscribeButtonClicked() {
        postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacement(
            PurchasePlacement.LOCK_SCREEN_AI_CHAPTERS
        ))
    }

    override fun onCleared() {
        super.onCleared()
        contentLockedManager.setNavigatingInsideAIChapter(null)
    }

    /**
     * Clearing the delete state lets a failed deletion be tried again.
     */
    override fun onPostDataErrorDialogDismissed() {
        postDeleteChapterState.value = null
    }

    override fun getNavigableDestinationForCategory(category : Category?, parentCategoryInScreen : Category?, onDestinationFound: (NavigableDestination) -> Unit) {
        categoryNavigationDelegate.getNavigableDestinationForCategory(category, parentCategoryInScreen, onDestinationFound)
    }

    override fun getNavigableDestinationForChapter(chapterCategory: Category?, onDestinationFound: (NavigableDestination) -> Unit) {
        categoryNavigationDelegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)
    }

    override fun getNavigableDestinationForContent(contentId: String?, chapterId: String?,
                                                   subChapterChildrenType: String?, opensFromSearchResult: Boolean, onDestinationFound: (NavigableDestination) -> Unit) {
        categoryNavigationDelegate.getNavigableDestinationForContent(contentId, chapterId, subChapterChildrenType, opensFromSearchResult, onDestinationFound)
    }

    override fun getNavigableDestinationForSinglePost(parentCategory: Category, post: Post, subChapterCategoryInScreen : Category?, onDestinationFound: (NavigableDestination) -> Unit) {
        categoryNavigationDelegate.getNavigableDestinationForSinglePost(parentCategory, post, subChapterCategoryInScreen, onDestinationFound)
    }

    override fun isValidCategory(categoryToCheck: Category): Boolean  {
        return categoryNavigationDelegate.isValidCategory(categoryToCheck)
    }
}
