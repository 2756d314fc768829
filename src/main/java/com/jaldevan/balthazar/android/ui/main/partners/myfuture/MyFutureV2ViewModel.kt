/*
 * ViewModel behind a screen of nested boxes that loads either the root box or one chosen box into
 * `uiState`, builds a flat sponsor-info list for search, offers filter chips for some box types,
 * and turns clicks into navigation destinations. A load method resets tracking, shows Loading, and
 * then, in a coroutine, sets a view state together with `currentBox`, `boxAppEventSectionId` and
 * the `initialUIStateBeforeSearch` snapshot. Search and filters both read these fields, so they
 * only make sense after a load has finished. Visible sponsor infos are batched into app events,
 * and each id is sent at most once per load.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBoxType
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureItem
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.service.createMyFutureBoxClickedEvent
import com.jaldevan.balthazar.android.business.service.createSponsorInfoDisplayedAppEvents
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job

class MyFutureV2ViewModel(
    private val myFutureService: IBusinessService,
    private val appEventsService: AppEventsService,
    private val libraryService: LibraryService,
    private val pushNotificationService: PushNotificationService?,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
) : BaseViewModel() {

    /**
     * Starts as Loading and is replaced by RootView, BoxView or BoxSearchView. Filtering and
     * action-button refresh read it back as well as write it.
     */
    val uiState: MutableState<MyFutureV2UiState> = mutableStateOf(value = MyFutureV2UiState.Loading)

    /**
     * Held in Compose state so the search field can bind to it. A blank query gives an empty
     * result because search is called with `showAllByDefault` false.
     */
    var query by mutableStateOf(value = "")
    /**
     * Filled by `preloadSearchSponsorInfoList` and deduplicated by id there. Search only filters
     * this list and never queries the service.
     */
    private var searchSponsorInfoList: MutableList<SponsorInfo> = mutableListOf()

    private var displayContentBoxId: String? = null
    /**
     * Ids already sent or queued during the current load. The three load methods replace it with
     * an empty list, so ids are reported again after a reload.
     */
    private var alreadyTrackedSponsorInfo: MutableList<String> = mutableListOf()
    /**
     * Ids waiting for the next batched send. They are cleared only after a send completes.
     */
    private var tmpTrackedSponsorInfo: MutableList<String> = mutableListOf()
    /**
     * Taken from the loaded box. While it is null, visible ids are still marked as tracked but no
     * event is sent.
     */
    private var boxAppEventSectionId: String? = null
    private var trackingJob: Job? = null

    /**
     * The root box or the last loaded box. It supplies the title for refreshed action buttons, the
     * box for search views and the source for rebuilding filters.
     */
    private var currentBox: MyFutureBox? = null
    /**
     * Snapshot of the view state just after a load. Filtering takes its children from it and
     * restores it when no filter is selected.
     */
    private var initialUIStateBeforeSearch: MyFutureV2UiState? = null

    /**
     * One chip per eligible child box. It is emptied by `loadBoxData` and stays empty unless
     * `loadBoxFilters` finds more than one candidate.
     */
    private val _filterBoxes = MutableStateFlow<List<MyFutureBoxFilter>>(emptyList())
    val filterBoxes: StateFlow<List<MyFutureBoxFilter>> = _filterBoxes.asStateFlow()

    init {
        sharedPreferencesUtils.increaseTabMyFutureVisited()
    }

    fun loadRootBoxData() {
        alreadyTrackedSponsorInfo = mutableListOf()
        uiState.value = MyFutureV2UiState.Loading

        // The availability checks and box fetches run one after another, each awaiting its result
        // before the next starts.
        viewModelScope.launch {
            val hasEvents = inBackground { myFutureService.hasEvents() }
            val hasSponsorMedias = inBackground { myFutureService.getSponsorMediasWithProgressions(false).isNotEmpty() }
            val hasCareersLiked = inBackground { myFutureService.getCareersLiked().isNotEmpty() }
            val hasSchoolBasket = inBackground { myFutureService.getSchoolBasketSponsorInfos().orEmpty().isNotEmpty() }
            val rawBoxes = inBackground { myFutureService.getMyFutureRootBoxChildren(true) }.orEmpty()
            val rootBox = inBackground { myFutureService.getMyFutureRootBox() }
            val rootBoxTitle = rootBox?.title
            val hasCareersBasket = myFutureService.hasCareersBasket()

            // ACTION_BUTTONS boxes get all four flags and the root title, falling back to their
            // own title. Career-basket boxes get only `hasCareersBasket` in the third slot; for
            // example, with a non-empty careers basket their flags become false, false, true,
            // false.
            val boxes = rawBoxes.map { box ->
                if (MyFutureBoxType.ACTION_BUTTONS == box.type) {
                    box.updateButtonsAvailability(
                        rootBoxTitle ?: box.title,
                        hasEvents,
                        hasSponsorMedias,
                        hasCareersLiked,
                        hasSchoolBasket
                    )
                } else if (box.displayCareerBasket) {
                    box.updateButtonsAvailability(box.title, false, false, hasCareersBasket, false)
                } else {
                    box
                }
            }

            uiState.value = MyFutureV2UiState.RootView(rootBoxTitle, boxes)
            // Taken after RootView is set, so clearing filters later restores the root view.
            initialUIStateBeforeSearch = uiState.value
            boxAppEventSectionId = rootBox?.appEventSectionId
            currentBox = rootBox
        }
        // Outside the coroutine, so the viewed event does not wait for the boxes to load.
        pushNotificationService?.trackMyFutureViewedEvent()
    }

    /**
     * Does nothing unless the root view is showing. It keeps each box's existing `hasEvents` and
     * re-queries the other flags. It copies the RootView captured at call time, so a state set
     * while the queries run is overwritten.
     */
    fun refreshActionButtons() {
        if (uiState.value is MyFutureV2UiState.RootView) {
            val rootView = (uiState.value as MyFutureV2UiState.RootView)
            viewModelScope.launch {
                val hasSponsorMedias = inBackground { myFutureService.getSponsorMediasWithProgressions(false).isNotEmpty() }
                val hasCareersLiked = inBackground { myFutureService.getCareersLiked().isNotEmpty() }
                val hasCareersBasket = myFutureService.hasCareersBasket()
                val hasSchoolBasket = myFutureService.getSchoolBasketSponsorInfos().orEmpty().isNotEmpty()

                val boxes = rootView.boxes.map { box ->
                    if (MyFutureBoxType.ACTION_BUTTONS == box.type) {
                        box.updateButtonsAvailability(
                            currentBox?.title ?: box.title,
                            box.hasEvents,
                            hasSponsorMedias,
                            hasCareersLiked,
                            hasSchoolBasket
                        )
                    } else if (box.displayCareerBasket) {
                        box.updateButtonsAvailability(box.title, false, false, hasCareersBasket, false)
                    } else {
                        box
                    }
                }
                uiState.value = rootView.copy(boxes = boxes)
            }
        }
    }

    /**
     * Clears the filter chips before loading so chips from a previous box do not show while the
     * new box has none.
     */
    fun loadBoxData(myFutureBoxId: String?, onBoxLoaded: ((box: MyFutureBox?) -> Unit)) {
        alreadyTrackedSponsorInfo = mutableListOf()
        _filterBoxes.value = emptyList()
        uiState.value = MyFutureV2UiState.Loading

        viewModelScope.launch {
            displayContentBoxId = myFutureBoxId
            val box = doLoadBoxData(myFutureBoxId, onBoxLoaded)
            currentBox = box
            loadBoxFilters(box)
        }
    }

    /**
     * Runs inside the caller's coroutine. It sets BoxView and the snapshot before `onBoxLoaded`,
     * and it calls `onBoxLoaded` even when the service returns null.
     */
    private fun doLoadBoxData(myFutureBoxId: String?, onBoxLoaded: ((box: MyFutureBox?) -> Unit)): MyFutureBox? {
        val box = myFutureService.getMyFutureBox(myFutureBoxId, true, true, true)
        boxAppEventSectionId = box?.appEventSectionId
        val boxUiState = MyFutureV2UiState.BoxView(box)
        uiState.value = boxUiState
        initialUIStateBeforeSearch = uiState.value
        onBoxLoaded(box)
        return box
    }

    // Walks down the descendant boxes until sponsor infos are found
    private fun doParseChildren(model: MyFutureV2ViewModel, box: MyFutureBox, list: List<SponsorInfo>) {
        if (list.isEmpty() && box.boxesChildrenDescendants.isNotEmpty()) {
            for (childrenBox in box.boxesChildrenDescendants) {
                val childrenBoxDetails = model.myFutureService.getMyFutureBox(childrenBox.id, true, true)
                if (childrenBoxDetails != null) {
                    val childrenSponsorsInfos = childrenBoxDetails.sponsorChildrenDescendants

                    model.searchSponsorInfoList.addAll(childrenSponsorsInfos)
                    doParseChildren(model, childrenBoxDetails, childrenSponsorsInfos)
                }
            }
        }
    }

    /**
     * Direct SponsorInfo children are added as they are. Box children add their own descendant
     * sponsor infos and are walked deeper only when they have none.
     */
    private fun preloadSearchSponsorInfoList(parentBoxChildren: List<MyFutureItem>?) {
        parentBoxChildren?.forEach { child ->
            if (child is MyFutureBox) {
                val sponsorsInfos = child.sponsorChildrenDescendants
                searchSponsorInfoList.addAll(sponsorsInfos)

                doParseChildren(this@MyFutureV2ViewModel, child, sponsorsInfos)
            } else if (child is SponsorInfo) {
                searchSponsorInfoList.add(child)
            }
        }

        // `distinctBy` keeps the first occurrence of each id, in traversal order.
        searchSponsorInfoList = searchSponsorInfoList.distinctBy { it.id }.toMutableList()
    }

    /**
     * Resets the query, so the final `onSearchValueChange` shows an empty BoxSearchView until the
     * user types.
     */
    fun loadSearchBoxDataForRootBox() {
        alreadyTrackedSponsorInfo = mutableListOf()
        uiState.value = MyFutureV2UiState.Loading
        query = ""

        viewModelScope.launch {
            val childrenBox = inBackground { myFutureService.getMyFutureRootBoxChildren(true, true) }
            preloadSearchSponsorInfoList(childrenBox)
            onSearchValueChange(query)
        }
    }

    fun onSponsorInfosVisible(sponsorInfosIdsDisplayed: List<String>) {
        // Each call restarts the 100 ms wait, so any pending batch is sent with the new ids.
        trackingJob?.cancel()

        // Worked case: visible [a, b] then [b, c] within 100 ms. The second call adds only c, so
        // one event carries [a, b, c].
        val sponsorInfoIds = sponsorInfosIdsDisplayed.filter { id -> !alreadyTrackedSponsorInfo.contains(id) }
        tmpTrackedSponsorInfo.addAll(sponsorInfoIds)
        alreadyTrackedSponsorInfo.addAll(sponsorInfoIds)

        if (tmpTrackedSponsorInfo.isNotEmpty() && boxAppEventSectionId != null) {
            // Short delay so that ids displayed in quick succession are sent together
            trackingJob = viewModelScope.launch {
                delay(100)
                appEventsService.trackAppEvents(
                    appEventsService.createSponsorInfoDisplayedAppEvents(tmpTrackedSponsorInfo, boxAppEventSectionId!!)
                )
                // If the job is cancelled during the delay, the ids stay queued for the next send.
                tmpTrackedSponsorInfo.clear()
            }
        }
    }

    /**
     * Checked in order: deeplink first, then library book, then the single-sponsor shortcut,
     * otherwise the box's content page. The click event is tracked in every case.
     */
    fun onMyFutureBoxClicked(box: MyFutureBox) {
        appEventsService.trackAppEvent(appEventsService.createMyFutureBoxClickedEvent(box))

        if (box.isBoxWithDeeplink()) {
            postNavigationDestination(NavigableDestination.Deeplink(box.deeplink))
            return
        } else if (!box.libraryBookId.isNullOrBlank()) {
            // If no library book is found for the id, the method returns without navigating.
            val libraryBook = libraryService.getLibraryBookById(id = box.libraryBookId ?: "")
            if (libraryBook != null) {
                postNavigationDestination(NavigableDestination.LibraryBookFromOutsideOfLibrary(libraryBook))
            }
            return
        }

        val boxChildren = box.getFlatChildByType(ContentChildType.SPONSORINFO_IN_BOX)
        // A box holding exactly one sponsor info opens that sponsor page directly. If the lookup
        // fails, or the count is zero or more than one, the box content opens instead.
        if (boxChildren.size == 1) {
            val singleSponsorInfo = myFutureService.getSponsorInfo(boxChildren.first().id)
            if (singleSponsorInfo != null) {
                onSponsorInfoClicked(singleSponsorInfo)
            } else {
                postNavigationDestination(NavigableDestination.MyFutureBoxContent(box.id))
            }
        } else {
            postNavigationDestination(NavigableDestination.MyFutureBoxContent(box.id))
        }
    }

    fun onSponsorInfoClicked(sponsorInfo: SponsorInfo) {
        // Only the id and colour are passed; the sponsor object is sent as null.
        postNavigationDestination(
            NavigableDestination.SponsorInfoPage(
                sponsorInfoId = sponsorInfo.id,
                sponsorInfo = null,
                sponsorInfoColor = sponsorInfo.displayColor
            )
        )
    }

    fun onAgendaButtonClicked() {
        postNavigationDestination(NavigableDestination.EventsAgenda)
    }

    fun onRequestsButtonClicked() {
        postNavigationDestination(NavigableDestination.SponsorInfoContactedList)
    }

    fun onCareersFavoritesButtonClicked() {
        postNavigationDestination(NavigableDestination.CareersFavorites)
    }

    fun onSearchClicked() {
        postNavigationDestination(NavigableDestination.MyFutureBoxSearchContent)
    }

    fun onSearchValueChange(query: String) {
        this.query = query
        doSearchQueryAndFilters(false)
    }

    /**
     * A non-blank query matches title, name or excerpt case-insensitively. The matches are sorted
     * by name, falling back to title, and entries where both are null sort first.
     */
    private fun doSearchQueryAndFilters(showAllByDefault: Boolean) {
        val filteredList = if (query.isBlank()) {
            if (showAllByDefault) {
                uiState.value = MyFutureV2UiState.BoxSearchView(this.searchSponsorInfoList, currentBox)
                return
            } else {
                emptyList()
            }
        } else {
            this.searchSponsorInfoList.filter { sponsor ->
                sponsor.title?.contains(query, ignoreCase = true) == true ||
                        sponsor.name?.contains(query, ignoreCase = true) == true ||
                        sponsor.excerpt?.contains(query, ignoreCase = true) == true
            }.sortedBy { sponsor -> sponsor.name ?: sponsor.title }
        }
        uiState.value = MyFutureV2UiState.BoxSearchView(filteredList, currentBox)
    }

    private fun loadBoxFilters(box: MyFutureBox?) {
        // Chips apply only to these list-like box types. A null box fails every check and leaves
        // the chips as they are.
        if (box?.type == MyFutureBoxType.SPECIAL_OPS_LIST ||
            box?.type == MyFutureBoxType.SPONSORINFOS_LIST ||
            box?.type == MyFutureBoxType.SHELF ||
            box?.type == MyFutureBoxType.DEFAULT ||
            box?.type == MyFutureBoxType.LARGE_SPONSOR_INFO_LIST
        ) {
            val childrenBoxes = box?.children
                ?.filterIsInstance<MyFutureBox>()
                ?.filter { childBox ->
                    childBox.type != MyFutureBoxType.HEADER && childBox.type != MyFutureBoxType.BOX_BUTTONS
                }
                .orEmpty()
            // One candidate is not worth a chip, so at least two non-header, non-button child
            // boxes are required.
            if (childrenBoxes.size > 1) {
                _filterBoxes.value = childrenBoxes.map { MyFutureBoxFilter(box = it) }
            }
        }
    }

    fun onFilterBoxClicked(filter: MyFutureBoxFilter) {
        // Mutates the filter object in place, then republishes a list sorted with selected chips
        // first. The stable sort keeps each group's order.
        filter.isSelected = !filter.isSelected

        val newFilters = _filterBoxes.value.sortedByDescending { it.isSelected }
        _filterBoxes.value = newFilters

        doApplyBoxFilters()
    }

    private fun doApplyBoxFilters() {
        val allFilters = _filterBoxes.value
        val selectedFilterIds = allFilters.filter { it.isSelected }.mapNotNull { it.box.id }.toSet()

        // When nothing is selected, the chips are rebuilt from `currentBox`, which gives fresh
        // unselected filter objects, and the snapshot view is restored.
        if (selectedFilterIds.isEmpty()) {
            if (initialUIStateBeforeSearch != null) {
                loadBoxFilters(currentBox)
                uiState.value = initialUIStateBeforeSearch!!
            }

        } else if (initialUIStateBeforeSearch is MyFutureV2UiState.BoxView) {
            val currentBoxUiState = (initialUIStateBeforeSearch as MyFutureV2UiState.BoxView)
            val allBoxes = currentBoxUiState.box?.children?.filterIsInstance<MyFutureBox>()

            val filteredBoxes = mutableListOf<MyFutureBox>()

            // Headers always stay first. Selected boxes follow in chip order, which puts selected
            // chips first.
            allBoxes?.filter { it.type == MyFutureBoxType.HEADER }?.let { filteredBoxes.addAll(it) }
            for (filterId in selectedFilterIds) {
                allBoxes?.firstOrNull { it.id == filterId && it.type != MyFutureBoxType.HEADER }?.let { filteredBoxes.add(it) }
            }

            // Display a loading state before displaying the filtered views
            uiState.value = MyFutureV2UiState.Loading
            // Uses `currentBox` rather than the snapshot's box, along with the filtered children.
            uiState.value = MyFutureV2UiState.BoxView(currentBox, filteredBoxes)
        }
    }

    fun onCareersBannerClicked() {
        postNavigationDestination(NavigableDestination.CareersBasket)
    }

    fun onSwipeSchoolButtonClicked() {
        postNavigationDestination(NavigableDestination.SchoolBasket())
    }
}
