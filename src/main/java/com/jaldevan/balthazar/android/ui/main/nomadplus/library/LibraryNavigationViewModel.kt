/*
 * Drives the library navigation screens: each load method fetches library boxes through
 * inBackground, fills in their icon and media files, then publishes one LibraryNavigationUIState
 * variant to dataState from the coroutine. Click handlers turn a tapped item into a navigation
 * destination and send click analytics. The loads set currentLibraryItem, currentAnalyticsScreen
 * and currentV1AnalyticsPage, which onSubscribeButtonClicked and the click analytics read later.
 * Until some load has run, those reads see null.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.appEvents.createLibraryBoxClicked
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import kotlinx.coroutines.launch

class LibraryNavigationViewModel(
    libraryService: LibraryService,
    nomadPlusService: INomadPlusManager,
    private val mediasService: IMediaService,
    analyticsService: IAnalyticsManager,
    private val appEventsService: AppEventsService
) : BaseNomadPlusNotSusbcribedViewModel(
    nomadPlusService,
    analyticsService,
    libraryService
) {

    /**
     * Each load replaces the whole value with one UI state variant, assigned from the coroutine
     * after its background work returns.
     */
    private val _dataState = MutableLiveData<LibraryNavigationUIState>()
    val dataState: MutableLiveData<LibraryNavigationUIState>
        get() = _dataState

    /**
     * The item currently shown; its title() is what onSubscribeButtonClicked reports, and "" is
     * sent when it is null.
     */
    private var currentLibraryItem: LibraryItem? = null
    /**
     * Passed with every button-click event, so clicks made before a load are tracked with a null
     * screen.
     */
    private var currentAnalyticsScreen: AnalyticsScreen? = null
    private var currentV1AnalyticsPage: AnalyticsPage? = null

    /**
     * The page is sent at once, before the coroutine starts, so it is sent even when the root box
     * turns out empty.
     */
    fun loadRootBox() {
        currentV1AnalyticsPage = AnalyticsPage.NOMAD_PLUS_HOME
        analyticsService.sendPage(currentV1AnalyticsPage!!)

        viewModelScope.launch {
            val rootBoxItems = inBackground {
                doLoadRootBoxChildren()
            }

            // An empty child list leaves rootBox null and title "", so the UI gets an empty title
            // and no items.
            var title: String? = ""
            var rootBox: LibraryBox? = null
            if (rootBoxItems.isNotEmpty()) {
                val mainRootItem = rootBoxItems.firstOrNull()
                // The root is recovered as the parent of the first child, so it can only be found
                // when at least one child box exists.
                rootBox = mainRootItem?.parentBox
                title = rootBox?.title
            }

            _dataState.value = LibraryNavigationUIState.LibraryRootBoxUIData(
                pageTitle = title ?: "",
                rootBox = rootBox,
                items = rootBoxItems
            )

            if (rootBox != null) {
                // apply writes contentValue onto the LIBRARY_BOX_INFO value itself, so that value
                // keeps the last title until the next load overwrites it.
                currentAnalyticsScreen = AnalyticsScreen.LIBRARY_BOX_INFO.apply {
                    contentValue = rootBox.title
                }
                analyticsService.trackScreenViewed(currentAnalyticsScreen!!)
                // Only set when a root was found; otherwise the previous item stays current.
                currentLibraryItem = rootBox
            }
        }
    }

    /**
     * Runs inside inBackground and mutates the box objects it returns: only LibraryBox children
     * are kept, so books directly under the root are dropped. A missing root yields an empty list.
     */
    private fun doLoadRootBoxChildren(): MutableList<LibraryBox> {
        val rootBox = libraryService.getLibraryRootBox(true)
        val rootBoxChildren: List<LibraryBox> = rootBox?.safeChildren?.filterIsInstance<LibraryBox>() ?: emptyList()
        rootBoxChildren.forEach { libraryBox ->
            if (!TextUtils.isEmpty(libraryBox.icon)) {
                libraryBox.iconMediaFile = mediasService.getMediaWithFile(libraryBox.icon)
            }
            if (!TextUtils.isEmpty(libraryBox.media)) {
                libraryBox.mediaFile = mediasService.getMediaWithFile(libraryBox.media)
            }
        }
        return rootBoxChildren.toMutableList()
    }

    /**
     * Loads the box in the background, like the root and shelf loads. A null box is
     * looked up with an empty id.
     */
    fun loadLibraryBox(box: LibraryBox?) {
        viewModelScope.launch {
            val libraryBox = inBackground {
                val loadedBox = libraryService.getLibraryBoxById(box?.id ?: "", true)
                // Unlike the root load, every child is kept: icons are resolved for all items, but
                // media only for child boxes.
                loadedBox?.safeChildren?.forEach { libraryItem ->
                    if (!TextUtils.isEmpty(libraryItem.icon)) {
                        libraryItem.iconMediaFile = mediasService.getMediaWithFile(libraryItem.icon)
                    }
                    if (libraryItem is LibraryBox) {
                        if (!TextUtils.isEmpty(libraryItem.media)) {
                            libraryItem.mediaFile = mediasService.getMediaWithFile(libraryItem.media)
                        }
                    }
                }
                return@inBackground loadedBox
            }
            // A missing box or null children publishes nothing, yet currentLibraryItem below is
            // still overwritten, possibly with null.
            libraryBox?.safeChildren?.let { boxChildren ->
                val boxTitle = box?.title ?: ""
                val freeLibrarySelectionMode = libraryService.inFreeLibrarySelectionMode()
                // The title and box sent to the UI come from the argument, not from the freshly
                // loaded box.
                _dataState.value = LibraryNavigationUIState.LibraryBoxItemsUIData(boxTitle, box, boxChildren, freeLibrarySelectionMode)
            }
            currentLibraryItem = libraryBox
        }

        // This runs right after the launch is scheduled, before the load finishes, and is skipped
        // entirely when the box has no title.
        box?.title?.let { boxTitle ->
            currentV1AnalyticsPage = AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX
            analyticsService.sendPage(currentV1AnalyticsPage!!, boxTitle)
            currentAnalyticsScreen = AnalyticsScreen.LIBRARY_BOX_INFO.apply {
                contentValue = boxTitle
            }
            analyticsService.trackScreenViewed(currentAnalyticsScreen!!)
        }
    }

    /**
     * Loads two levels: the shelf's child boxes, then each child again to fill its children. A
     * shelf with 3 child boxes costs 4 getLibraryBoxById calls, and non-box children are dropped.
     */
    fun loadShelfLibraryBox(box: LibraryBox?) {
        viewModelScope.launch {
            val boxItems = inBackground {
                val libraryBox = libraryService.getLibraryBoxById(box?.id ?: "", true)
                val boxChildren = libraryBox?.safeChildren?.filterIsInstance<LibraryBox>()
                if (boxChildren != null) {
                    for (libraryItem in boxChildren) {
                        val childBox = libraryService.getLibraryBoxById(libraryItem.id ?: "", true)
                        libraryItem.children = childBox?.children
                    }
                }
                return@inBackground boxChildren
            }
            // Null only when the shelf box itself was not found; no state is published then.
            if (boxItems != null) {
                val boxTitle = box?.title ?: ""
                _dataState.value = LibraryNavigationUIState.LibraryShelfBoxItemsUIData(
                    boxTitle, boxItems
                )
            }
        }
        box?.title?.let { boxTitle ->
            currentV1AnalyticsPage = AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX
            analyticsService.sendPage(currentV1AnalyticsPage!!, boxTitle)
            currentAnalyticsScreen = AnalyticsScreen.LIBRARY_BOX_INFO.apply {
                contentValue = boxTitle
            }
            analyticsService.trackScreenViewed(currentAnalyticsScreen!!)
        }
        // Set at once to the argument, whereas loadLibraryBox sets it after loading to the loaded
        // box.
        currentLibraryItem = box
    }

    fun onSubscribeButtonClicked() {
        super.onSubscribeButtonClicked(currentV1AnalyticsPage, currentLibraryItem?.title() ?: "")
    }

    /**
     * Box types are matched with exact, case-sensitive string comparison; any other type,
     * including null, takes the default path. Items that are neither boxes nor books are ignored.
     */
    fun onLibraryItemClicked(item: LibraryItem) {
        if (item is LibraryBox) {
            // Check the type: shelf, mediabox, otherwise default
            if ("shelf" == item.type) {
                postNavigationDestination(
                    NavigableDestination.LibraryBoxShelf(item)
                )
            } else if ("mediabox" == item.type) {
                onLibraryMediaBoxClicked(item)
            } else {
                onLibraryBoxDefaultClicked(item)
            }
            // Send library box analytics
            val analyticsEvent = appEventsService.createLibraryBoxClicked(item)
            appEventsService.trackAppEvent(analyticsEvent)
            analyticsService.trackButtonClickedEvent(
                "open_library_box",
                currentAnalyticsScreen,
                item.title
            )
            return
        }
        if (item is LibraryBook) {
            postNavigationDestination(
                NavigableDestination.LibraryItemDetails(item)
            )
            analyticsService.trackButtonClickedEvent(
                "open_library_book",
                currentAnalyticsScreen,
                item.title
            )
        }
    }

    /**
     * The order of precedence is a deeplink first, then a single book child, and otherwise box
     * details.
     */
    private fun onLibraryBoxDefaultClicked(item: LibraryBox) {
        // If deeplink exists, we redirect user to the deeplink
        if (!TextUtils.isEmpty(item.deeplink)) {
            postNavigationDestination(
                NavigableDestination.Deeplink(item.deeplink!!)
            )
            return
        }
        // If the box contains only one book, we open the book
        // Otherwise we show the box details
        val onlyBookChild = getOnlyBookChild(item)
        // A box with exactly one resolvable book child opens that book.
        if (onlyBookChild?.id != null) {
            postNavigationDestination(
                NavigableDestination.LibraryItemDetails(onlyBookChild)
            )
            return
        }

        postNavigationDestination(
            NavigableDestination.LibraryBoxDetails(item)
        )
    }

    /**
     * The paywall is shown only to unsubscribed users when a single product is configured. After
     * that, the same single-book rule as the default path applies, but deeplinks are not checked.
     */
    private fun onLibraryMediaBoxClicked(libraryBox: LibraryBox) {
        // Display the Paywall for media box
        if (!nomadPlusService.isUserSubscribed() && nomadPlusService.isSingleProductConfigured()) {
            postNavigationDestination(
                NavigableDestination.NomadPlusPaywallForPlacement(
                    PurchasePlacement.DEFAULT_GLOBAL,
                    PurchasePlacement.DEFAULT_GLOBAL.analyticsSource
                )
            )
            return
        }
        // The redirection on the media box is:
        //   - the book if the box contains only a book
        //   - a box details otherwise
        val onlyBookChild = getOnlyBookChild(libraryBox)
        if (onlyBookChild?.id == null) {
            postNavigationDestination(
                NavigableDestination.LibraryBoxDetails(libraryBox)
            )
        } else {
            postNavigationDestination(
                NavigableDestination.LibraryItemDetails(onlyBookChild)
            )
        }
    }

    //region Utils methods
    private fun getOnlyBookChild(libraryBox: LibraryBox): LibraryBook? {
        // Only children typed LIBRARY_BOOK are counted. A box with one book and two sub-boxes
        // counts 1, so that book is looked up, while two books give null and lead to box details.
        val boxAsLibraryItems = libraryBox.childList
            .filter { child ->
                ContentChildType.LIBRARY_BOOK == (child.type)
            }
        var onlyBookChild: LibraryBook? = null
        if (boxAsLibraryItems.size == 1) {
            val onlyBookChildId = boxAsLibraryItems.firstOrNull()?.id ?: ""
            // A null child id becomes "", and the lookup itself may still return null, which
            // callers treat as "no single book".
            onlyBookChild = libraryService.getLibraryBookById(onlyBookChildId)
        }
        return onlyBookChild
    }
    //endregion
}
