/*
 * Drives a search screen: typed text is debounced, searched through the search manager, and the
 * result is exposed as Compose state together with per-content lock flags. A tapped result item is
 * turned into a navigation destination by trying a single content first, then a sub chapter, then
 * a chapter, and finally the caller's failure callback. Adding a library book stops any running
 * synchronization, starts a foreground one with this object as its callback, and on completion
 * links matching result items to the synchronized parent before navigating to one of them. A
 * separate filter page edits cloned facet filters, refreshes facet counts in the background, and
 * applies them with a forced search.
 */
package com.jaldevan.balthazar.android.ui.search

import android.os.Handler
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.entities.AlgoliaFacet
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.createSearchBarClickedAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createSearchedAppEvent
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.search.SearchContentManager
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.search.model.FacetFilter
import com.jaldevan.balthazar.android.search.model.FieldNameFilter
import com.jaldevan.balthazar.android.search.model.SearchResult
import com.jaldevan.balthazar.android.search.model.SearchResultContent
import com.jaldevan.balthazar.android.search.model.SearchResultItem
import com.jaldevan.balthazar.android.search.model.SearchResultParent
import com.jaldevan.balthazar.android.search.network.SearchParentLockState
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Holds the state of the search screen and also serves as the synchronization callback, so
 * synchronization events started here come back into this instance.
 */
class SearchViewModel(
    private val contentDataSource: ILibraryBookContentDatasource,
    val libraryService: LibraryService,
    internal val searchManager: SearchContentManager,
    private val synchronizationService: SynchronizationService,
    private val appConfigurationService: IAppConfigurationService,
    private val contentLockedManager: ContentLockedManager,
    private val appEventsService: AppEventsService,
    private val exerciseProgressionsService: ExerciseProgressionsService
) : BaseViewModel(),
    ViewModelWithCategoryNavigation by ViewModelWithCategoryNavigationDelegate(),
    ISynchronizationCallback {

    /**
     * `SearchDone` and `SearchEmpty` both carry the result; which one is used depends only on
     * whether its items list is empty. `SearchError` may carry a null error.
     */
    sealed class UiState {
        object SearchDefault : UiState()
        data class SearchLoading(val orderedFilteredValues: List<Pair<FacetFilter, String>>) : UiState()
        data class SearchDone(val searchResults: SearchResult) : UiState()
        data class SearchEmpty(val searchResults: SearchResult) : UiState()
        data class SearchError(val error: Error?) : UiState()
    }

    /**
     * Chooses between the result list and the filter page; only `goToNextPage` and `goToBackPage`
     * change it here.
     */
    sealed class PageState {
        object SearchResultPage : PageState()
        object FilterPage : PageState()
    }

    /**
     * Kept private so that every state change goes through this class; the UI reads it through
     * `uiState`.
     */
    private val uiMutableState: MutableState<UiState> = mutableStateOf(UiState.SearchDefault)
    val uiState
        get() = uiMutableState.value

    val pageMutableState: MutableState<PageState> = mutableStateOf(PageState.SearchResultPage)

    /**
     * Only `onQueryChange` writes the query; `onSearch` always reads it trimmed.
     */
    private val queryMutableState = mutableStateOf("")
    var query by queryMutableState
        private set

    /**
     * Trimmed text of the last search that succeeded. It is cleared when the query becomes empty,
     * and together with a non-null `currentSearchResult` it lets a repeated query skip the
     * request.
     */
    private var oldQuery = ""

    /**
     * Set to true when a request starts and back to false on success or error; the cached-result
     * shortcuts leave it unchanged.
     */
    private val loadingMutableState = mutableStateOf(false)
    var loading
        get() = loadingMutableState.value
        set(value) {
            loadingMutableState.value = value
        }

    /**
     * True from the moment a book is added until synchronization completes or an error is
     * reported.
     */
    private val loadingDownloadLibraryMutableState = mutableStateOf(false)
    var loadingDownloadLibrary
        get() = loadingDownloadLibraryMutableState.value
        set(value) {
            loadingDownloadLibraryMutableState.value = value
        }

    /**
     * Null means no download has been attempted since the last reset. It then moves to Loading,
     * and later to Success(true) or Failure.
     */
    private val postDownloadLibraryBookMutableState: MutableState<RemoteDataState<Boolean>?> =
        mutableStateOf(null)
    var postDownloadLibraryBookState
        get() = postDownloadLibraryBookMutableState.value
        private set(value) {
            postDownloadLibraryBookMutableState.value = value
        }

    /**
     * Last successful result with lock flags resolved. It is null while a search is in flight,
     * after an error, and after the query is emptied.
     */
    var currentSearchResult: SearchResult? = null
        private set
    /**
     * Parent whose library book is being added; `onSynchronizationCompleted` reads it to update
     * the result and pick an item to open.
     */
    private var currentSynchronizedItem: SearchResultParent? = null

    /**
     * Working copy of the facet filters edited on the filter page. It is replaced by refreshed
     * facets from the server and is only sent to the search manager by `onValidateFilterSelected`.
     */
    private val temporaryFacetFiltersMutableState = mutableStateOf<List<FacetFilter>>(emptyList())
    var temporaryFacetFilters: List<FacetFilter>
        get() = temporaryFacetFiltersMutableState.value
        internal set(value) {
            temporaryFacetFiltersMutableState.value = value
        }
    /**
     * True while a facet refresh is pending; only the response of the latest refresh clears it.
     */
    val isFilterLoadingFacets = mutableStateOf(false)
    /**
     * Bumped on every filter change. For example, if calls 1 and 2 are both pending and the
     * response of call 1 arrives, 1 != 2, so it is dropped and the spinner stays on until the
     * response of call 2.
     */
    private var facetRefreshGeneration = 0

    /**
     * Typing pause, in milliseconds, before an automatic search runs.
     */
    private val searchDelayAutoMillis = 1_500L

    /**
     * Pending automatic search; every keystroke and every explicit `onSearch` cancels it.
     */
    private var searchDebounceJob: Job? = null

    /**
     * The search client is initialized on the IO dispatcher with the library's geoloc value. App
     * configurations are refreshed because facet settings and lock checks read them later.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            searchManager.initClient(libraryService.getMainContentAlgoliaGeoloc())
        }
        appConfigurationService.refreshAppConfigurations()
    }

    /**
     * Example: after a successful search for "yoga", typing "yoga " trims to the same text, so the
     * cached result is shown at once without a request.
     */
    fun onQueryChange(newQuery: String) {
        val oldQuery = query
        query = newQuery
        // Cancelling before rescheduling means only the last keystroke's job can fire, so each
        // keystroke restarts the 1.5 s window.
        searchDebounceJob?.cancel()
        // Re-typing the last searched text (ignoring surrounding spaces) cancels the pending
        // debounce and restores the cached result instead of querying again. This compares against
        // the last searched query kept in the oldQuery property.
        if (this.oldQuery.isNotEmpty() && query.trim() == this.oldQuery && this.currentSearchResult != null) {
            uiMutableState.value = UiState.SearchDone(this.currentSearchResult!!)
            return
        }
        // Emptying the field also drops the cache, so typing the same text again later triggers a
        // fresh request.
        if (query.isEmpty()) {
            this.oldQuery = ""
            this.currentSearchResult = null
            uiMutableState.value = UiState.SearchDefault
        } else {
            // The query is checked again after the delay. The search manager's
            // `defaultInitialFilterSet` decides whether the call is treated as a filtered search
            // that bypasses the cache.
            searchDebounceJob = viewModelScope.launch {
                delay(searchDelayAutoMillis)
                if (isActive && query.isNotEmpty()) {
                    onSearch(searchManager.defaultInitialFilterSet)
                }
            }
        }
    }

    /**
     * Passing true for `isFilteredSearch` forces a request even for the same text, which is needed
     * after filters change.
     */
    fun onSearch(isFilteredSearch: Boolean, fromDisciplineGrid: Boolean = false) {
        searchDebounceJob?.cancel()
        // we don't search if the same query has already been searched
        if (!isFilteredSearch && oldQuery.isNotEmpty() && query.trim() == oldQuery && this.currentSearchResult != null) {
            // The cached shortcut repeats the same empty/non-empty choice as a real search.
            if (this.currentSearchResult!!.items.isEmpty()) {
                uiMutableState.value = UiState.SearchEmpty(this.currentSearchResult!!)
            } else {
                uiMutableState.value = UiState.SearchDone(this.currentSearchResult!!)
            }
            return
        }

        // A query made only of spaces is treated as empty: no request is sent and the default
        // state is shown.
        if (query.trim().isNotEmpty()) {
            // Clearing the cache first stops the same-query shortcut from firing while this
            // request is in flight, and leaves the cache null if the request fails.
            this.currentSearchResult = null
            loading = true
            viewModelScope.launch {
                // The loading state shows the facet filters currently applied, in the manager's
                // order.
                uiMutableState.value =
                    UiState.SearchLoading(searchManager.getCurrentOrderedFacetFilters())

                // The query is captured before the IO block, so the recorded text matches the
                // text that was actually searched.
                val searchedQuery = query.trim()
                // Only the network call runs on the IO dispatcher; the state updates that follow
                // happen back in `viewModelScope`.
                val result = withContext(Dispatchers.IO) {
                    searchManager.search(searchedQuery)
                }
                when (result) {
                    is NetworkResult.Success -> {
                        // The query is recorded only on success, so a query that failed is sent
                        // again when it is resubmitted.
                        oldQuery = searchedQuery
                        // An explicit LOCKED or UNLOCKED state from the result wins. For UNKNOWN
                        // or DEFAULT, `isContentLocked` decides from the content type label. Items
                        // and contents are updated in place through `also`, so `result.value`
                        // carries the same flags.
                        this@SearchViewModel.currentSearchResult =
                            result.value.copy(items = result.value.items.map { searchResultItem: SearchResultItem ->
                                searchResultItem.also {
                                    it.contents = searchResultItem.contents.map { searchResultContent ->
                                        searchResultContent.also {
                                            when (searchResultContent.contentLockedState) {
                                                SearchParentLockState.UNKNOWN, SearchParentLockState.DEFAULT -> {
                                                    searchResultContent.isLocked =
                                                        this@SearchViewModel.isContentLocked(
                                                            searchResultContent.contentTypeLabel
                                                        )
                                                }
                                                SearchParentLockState.LOCKED -> searchResultContent.isLocked =
                                                    true
                                                SearchParentLockState.UNLOCKED -> searchResultContent.isLocked =
                                                    false
                                            }
                                        }
                                    }
                                }
                            })
                        // `oldQuery` now holds the text that was just searched, so the event
                        // reports that text and the filters of the cached result.
                        appEventsService.trackAppEvent(
                            appEventsService.createSearchedAppEvent(
                                oldQuery,
                                currentSearchResult?.facetFilters ?: emptyList()
                            )
                        )
                        if (result.value.items.isNotEmpty()) {
                            uiMutableState.value = UiState.SearchDone(result.value)
                        } else {
                            uiMutableState.value = UiState.SearchEmpty(result.value)
                        }
                        loading = false
                    }
                    is NetworkResult.GenericError -> {
                        // On error `oldQuery` keeps its previous value, but the null cache
                        // prevents the shortcut from showing stale results.
                        this@SearchViewModel.currentSearchResult = null
                        uiMutableState.value = UiState.SearchError(result.error)
                        loading = false
                    }
                }
            }
        } else {
            this.currentSearchResult = null
            uiMutableState.value = UiState.SearchDefault
        }
    }

    /**
     * A null item does nothing and never calls `onFailedLoading`. For example, an item whose
     * contents mix types opens the chapter, one content opens that content, and several exercises
     * fall through to the first content.
     */
    fun navigateToSearchResultItem(item: SearchResultItem?, onFailedLoading: (() -> Unit)?) {
        item?.let {
            // Case different contentType in same item
            if (!SearchResultContent.haveSameContentTypeLabel(it.contents)) {
                doNavigateToSearchResultChapter(it, onFailedLoading)
                return
            }

            // Case only one content
            if (it.contents.size == 1) {
                doNavigateToSearchResultSingleContent(
                    it,
                    it.contents.firstOrNull(),
                    onFailedLoading
                )
                return
            }

            // Other cases but still same contentType
            val contents = it.contents
            if (contents.isNotEmpty()) {
                // 1- Check whether all contents are exercises
                val allExercises = contents.all { content ->
                    ContentType.EXERCISE.apiValue() == content.type
                }
                if (!allExercises) {
                    // Contents without an id are left out of the post lookup.
                    val contentIds = it.contents.mapNotNull { c -> c.contentId }.toList()
                    // The synchronized parent is used as the chapter filter only when its category
                    // is a CHAPTER; otherwise null is passed to `getParentCategory`.
                    val chapterId =
                        it.synchronizedParent?.parentId?.run {
                            val category =
                                contentDataSource.getCategoryById(this)
                            if (ContentType.CHAPTER == category?.contentType) {
                                this
                            } else {
                                null
                            }
                        }
                    // 2 - Check if all contents are in same chapter or subChapter
                    val parentCategoryByContentId =
                        contentDataSource.getPosts(contentIds, it.synchronizedParent?.lbId)
                            .associateWith { post ->
                                contentDataSource.getParentCategory(post, chapterId)
                            }.toMap()
                            .filterValues { parentCategory -> parentCategory != null }

                    // Example: of three posts, if exactly one has a parent category, the matching
                    // content is opened; if zero or two or more have one, the sub chapter route is
                    // taken.
                    if (parentCategoryByContentId.size == 1 || parentCategoryByContentId.values.size == 1) {
                        // 3 - Check if only one content
                        val singleContent = it.contents.firstOrNull { content ->
                            content.contentId == parentCategoryByContentId.keys.firstOrNull()?.id
                        }
                        doNavigateToSearchResultSingleContent(it, singleContent, onFailedLoading)
                        return
                    } else {
                        // 4 - Check if one sub chapter
                        doNavigateToSearchResultSubChapter(it, onFailedLoading)
                        return
                    }
                }
            }
            // Default case
            doNavigateToSearchResultSingleContent(it, it.contents.firstOrNull(), onFailedLoading)
        }
    }

    /**
     * The chapter id comes from the content's valid parent, else from the item's synchronized
     * parent. A null content, or no destination, falls back to the sub chapter route.
     */
    private fun doNavigateToSearchResultSingleContent(
        searchResultItem: SearchResultItem,
        singleContent: SearchResultContent?,
        onFailedLoading: (() -> Unit)?
    ) {
        singleContent?.let { content ->
            getNavigableDestinationForContent(
                contentId = content.contentId,
                chapterId = (content.contentValidParent?.parentId
                    ?: searchResultItem.synchronizedParent?.parentId),
                subChapterChildrenType = content.childrenType,
                opensFromSearchResult = true
            ) { destination ->
                if (destination != null) {
                    postNavigationDestination(destination)
                } else {
                    doNavigateToSearchResultSubChapter(searchResultItem, onFailedLoading)
                }
            }
        } ?: doNavigateToSearchResultSubChapter(searchResultItem, onFailedLoading)
    }

    /**
     * Picks the content whose valid parent is the synchronized chapter, else the first content.
     * Without a children type it goes straight to the chapter; otherwise it looks for the
     * chapter's subcategory that has the same children type.
     */
    private fun doNavigateToSearchResultSubChapter(
        item: SearchResultItem,
        onFailedLoading: (() -> Unit)?
    ) {
        val chapterId =
            item.synchronizedParent?.parentId
        // If the synchronized parent is a chapter, make sure that a sub chapter child of this chapter exists
        // Else take the chapter id of the first child
        val validContentWithSynchronizedParent = item.contents.firstOrNull { f ->
            f.contentValidParent?.parentId == chapterId
        } ?: item.contents.firstOrNull()

        val childrenType = validContentWithSynchronizedParent?.childrenType
        if (childrenType.isNullOrBlank()) {
            doNavigateToSearchResultChapter(item, onFailedLoading)
        } else {
            // Get chapter category
            val chapterCategory = contentDataSource.getCategoryById(chapterId)
            // Get subChapter category
            val categoryWithChildrenType =
                contentDataSource.getCategorySubcategories(chapterCategory).firstOrNull {
                    it.childrenType == childrenType
                }
            categoryWithChildrenType?.let {
                getNavigableDestinationForCategory(it) { destination ->
                    if (destination != null) {
                        postNavigationDestination(destination)
                    } else {
                        // When no destination is found, navigation falls back to the chapter.
                        doNavigateToSearchResultChapter(item, onFailedLoading)
                    }
                }
            } ?: doNavigateToSearchResultChapter(item, onFailedLoading)
        }
    }

    /**
     * Last step of the fallback chain (content, sub chapter, chapter): if there is no synchronized
     * parent or no destination is found, only `onFailedLoading` is called.
     */
    private fun doNavigateToSearchResultChapter(
        item: SearchResultItem?,
        onFailedLoading: (() -> Unit)?
    ) {
        item?.synchronizedParent?.let {
            val category = contentDataSource.getCategoryById(it.parentId)
            getNavigableDestinationForCategory(category) { destination ->
                if (destination != null) {
                    postNavigationDestination(destination)
                } else {
                    onFailedLoading?.invoke()
                }
            }
        } ?: onFailedLoading?.invoke()
    }

    /**
     * Flow: reset the download state, remember the parent, register the book with the library
     * service, then download on success or report the failure through the synchronization error
     * path.
     */
    fun addAndDownloadLibraryBook(item: SearchResultParent) {
        loadingDownloadLibrary = true
        postDownloadLibraryBookState = null
        this.currentSynchronizedItem = item
        libraryService.updatedMemberAddedLibraryBooks(item.lbId, false, object : NetworkCallback<Void?> {
            override fun onSuccess(response: Void?) {
                doDownloadLibraryBook(item)
            }

            override fun onError(error: Error) {
                loadingDownloadLibrary = false
                onSynchronizationError(error)
            }
        })
    }

    /**
     * If a synchronization was stopped, the new one starts after 2000 ms; otherwise it starts with
     * no delay. The no-argument Handler posts to the looper of the thread that calls this method.
     */
    private fun doDownloadLibraryBook(item: SearchResultParent) {
        // Handle running synchronization
        val synchronizationIsRunning =
            synchronizationService.stopCurrentSynchronizationBeforeNewSynchronization()

        Handler().postDelayed(
            {
                doStartSynchro(item)
            },
            if (synchronizationIsRunning) {
                2000
            } else {
                0
            }
        )
    }

    /**
     * Opens the synchronization dialog in progress mode and starts a foreground synchronization
     * that reports back to this instance. A null `lbId` is looked up as an empty string for the
     * vendor id.
     */
    private fun doStartSynchro(item: SearchResultParent) {
        postDownloadLibraryBookState = RemoteDataState.Loading
        postNavigationDestination(
            NavigableDestination.SynchronizationDialog(true)
        )
        synchronizationService.startSynchronizationForegroundForLibraryBook(
            item.lbId,
            this,
            libraryService.getProductVendorIdForLibraryBook(item.lbId ?: "")
        )
    }

    /**
     * Closes the dialog in non-progress mode and exposes the failure, so the UI can leave the
     * loading state.
     */
    private fun onSynchronizationError(error: Error?) {
        postNavigationDestination(
            NavigableDestination.SynchronizationDialog(false)
        )
        loadingDownloadLibrary = false
        postDownloadLibraryBookState = RemoteDataState.Failure(error)
    }

    /**
     * Each progress report re-posts the dialog destination with the new percentage.
     */
    override fun onSynchronizationProgressChanged(progressPercentage: Int) {
        postNavigationDestination(
            NavigableDestination.SynchronizationDialog(true, progressPercentage)
        )
    }

    /**
     * Example: an item with parents A (lb1) and B (lb2) and no synchronized parent gets B after
     * lb2 is synchronized. Items that already have a synchronized parent are left unchanged.
     */
    override fun onSynchronizationCompleted() {
        postNavigationDestination(
            NavigableDestination.SynchronizationDialog(false)
        )

        loadingDownloadLibrary = false
        postDownloadLibraryBookState = RemoteDataState.Success(true)
        this.currentSynchronizedItem?.let { synchronizedItem ->
            val updatedContents = currentSearchResult?.items?.map {
                if (it.parents.map { p -> p.lbId }
                        .contains(synchronizedItem.lbId) && it.synchronizedParent == null) {
                    it.copy(synchronizedParent = it.parents.firstOrNull { p -> p.lbId == synchronizedItem.lbId })
                } else {
                    it
                }
            }
            // Rebuilt with the previous filters and ordered values. If there was no cached result,
            // this becomes an empty result that is still shown as SearchDone.
            this.currentSearchResult = SearchResult(
                updatedContents ?: emptyList(),
                currentSearchResult?.facetFilters ?: emptyList(),
                currentSearchResult?.orderedFilteredValues ?: emptyList()
            )
            uiMutableState.value = UiState.SearchDone(this.currentSearchResult!!)
            // navigate to specific item after adding + synchronizing to library
            val item = updatedContents?.filter {
                it.parents.map { p -> p.parentId }
                    .contains(synchronizedItem.parentId)
            }?.firstOrNull()
            // No failure callback is passed, so if no destination is found nothing visible
            // happens.
            navigateToSearchResultItem(item, null)
        }
    }

    override fun onSynchronizationFailed(error: Error?) {
        onSynchronizationError(error)
    }

    fun addFilter(filterFieldNameFilter: FieldNameFilter, value: String) {
        // The filter is registered before searching, and `isFilteredSearch` = true makes the
        // search bypass the same-query cache.
        viewModelScope.launch {
            searchManager.addFilterSearch(filterFieldNameFilter, value)
            this@SearchViewModel.onSearch(true)
        }
    }

    fun removeFilter(filterFieldNameFilter: FieldNameFilter, value: String) {
        // Same as `addFilter`, but removes the value before the forced search.
        viewModelScope.launch {
            searchManager.removeFilterSearch(filterFieldNameFilter, value)
            this@SearchViewModel.onSearch(true)
        }
    }

    /* ############## Filter page ############## */
    fun goToNextPage() {
        // Only switches the page; the filter page must call `initFilterPage` to fill its working
        // copy.
        pageMutableState.value = PageState.FilterPage
    }

    fun goToBackPage() {
        pageMutableState.value = PageState.SearchResultPage
    }

    fun initFilterPage() {
        // Works on clones of the current result's filters and starts empty when there is no
        // result.
        temporaryFacetFilters = this.currentSearchResult?.facetFilters?.map {
            it.clone()
        } ?: emptyList()
    }

    fun resetFilterPage() {
        // Clears the selected values on clones only; the search changes only once
        // `onValidateFilterSelected` runs.
        temporaryFacetFilters = this.currentSearchResult?.facetFilters?.map {
            it.clone().apply {
                filteredValues.clear()
            }
        } ?: emptyList()
    }

    /**
     * Example: a single-selection facet holding [a] becomes [b] when b is selected, while a
     * multi-selection facet becomes [a, b]. Duplicates are never added. An unknown field changes
     * nothing, but facets are still refreshed.
     */
    fun filterSelectedUpdate(
        fieldNameFilter: FieldNameFilter,
        isSelected: Boolean,
        valueSelected: String
    ) {
        val filterSelected =
            temporaryFacetFilters.filter { it.fieldNameFilter == fieldNameFilter }.firstOrNull()
        if (filterSelected != null) {
            if (isSelected) {
                val fieldConf = getFacetFieldConf(fieldNameFilter.fieldName)
                if (fieldConf?.singleSelection == true) {
                    filterSelected.filteredValues.clear()
                }
                if (!filterSelected.filteredValues.contains(valueSelected)) {
                    filterSelected.filteredValues.add(valueSelected)
                }
            } else {
                filterSelected.filteredValues.remove(valueSelected)
            }
        }

        isFilterLoadingFacets.value = true
        val generation = ++facetRefreshGeneration
        // The refresh runs on the IO dispatcher and its result is applied on the main dispatcher,
        // where the generation check discards stale responses.
        viewModelScope.launch(Dispatchers.IO) {
            // The current temporary filters are sent. Only the response to the latest call is
            // applied; older responses are ignored.
            val result = searchManager.refreshFacetsWithTemporaryFilters(temporaryFacetFilters)
            viewModelScope.launch(Dispatchers.Main) {
                if (generation != facetRefreshGeneration) return@launch
                when (result) {
                    is NetworkResult.Success -> {
                        this@SearchViewModel.temporaryFacetFilters =
                            result.value
                    }
                    is NetworkResult.GenericError -> {
                        // On error the locally edited filters are kept and only a log line is
                        // written.
                        Timber.e(result.error?.error ?: "unknown error")
                    }
                }
                isFilterLoadingFacets.value = false
            }
        }
    }

    /**
     * The edited filters replace the manager's filters, then a forced search runs even if the text
     * is unchanged.
     */
    fun onValidateFilterSelected() {
        viewModelScope.launch {
            searchManager.applyFilterSearch(temporaryFacetFilters)
            this@SearchViewModel.onSearch(true)
        }
    }

    /**
     * Returns null when the configuration, its search config or its facets are missing, or when no
     * attribute matches.
     */
    fun getFacetFieldConf(fieldName: String): AlgoliaFacet? {
        return appConfigurationService.getAppConfiguration()
            ?.searchContentConfig
            ?.facets?.filter { facet: AlgoliaFacet ->
                facet.attribute == fieldName
            }?.firstOrNull()
    }

    /**
     * Maps each facet attribute to its position, e.g. [price, level] gives {price=0, level=1}.
     * Null attributes share the "" key, and a repeated attribute keeps its last index.
     */
    fun getFacetOrder(): Map<String, Int> {
        return appConfigurationService.getAppConfiguration()
            ?.searchContentConfig
            ?.facets?.map { facet: AlgoliaFacet ->
                facet.attribute ?: ""
            }?.withIndex()
            ?.associate {
                (i, v) -> v to i
            } ?: emptyMap()
    }

    /** Analytics **/
    fun trackSearchBarClicked() {
        // Builds the event through the service's extension function and sends it through the same
        // service.
        appEventsService.trackAppEvent(
            appEventsService.createSearchBarClickedAppEvent()
        )
    }

    /**
     * Locking logic
     */
    fun isContentLocked(contentTypeLabel: String?): Boolean {
        // The decision is left to `contentLockedManager`, which is given the configuration
        // service.
        return contentLockedManager.isAlgoliaContentLocked(
            contentTypeLabel,
            appConfigurationService
        )
    }
}
