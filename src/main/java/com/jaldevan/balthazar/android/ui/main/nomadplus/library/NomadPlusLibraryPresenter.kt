/*
 * Loads the top-level boxes of the library root on a background dispatcher and attaches their icon
 * and media files. It then hands them to the view with the subscription flags and derives the root
 * box from the first child, which drives the title and the analytics screen. Click handling routes
 * each item by its concrete type and, for boxes, by type string. Click tracking reads
 * `currentAnalyticsScreen`, which is set only once a load has produced at least one box.
 * Construction itself sends the home page event and, for non-subscribers, bumps a visit counter.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.appEvents.createLibraryBoxClicked
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NomadPlusLibraryPresenter(
    private val mediaDataSource: IMediaService,
    private val libraryBookManager: LibraryService,
    nomadPlusManager: INomadPlusManager,
    analyticsManager: IAnalyticsManager,
    sharedPreferencesManager: SharedPreferencesUtils,
    bookManager: LibraryService,
    private val appEventsManager: AppEventsService
) : BaseNomadPlusNotSusbcribedPresenter<NomadPlusLibraryMvp.IView>(nomadPlusManager, analyticsManager, bookManager),
    NomadPlusLibraryMvp.IPresenter {

    /**
     * Replaced by each completed load with the boxes shown.
     */
    private var libraryBoxesList: List<LibraryBox>? = null
    private var currentAnalyticsScreen: AnalyticsScreen? = null
    /**
     * Stays null when a load returns no boxes, so the view then gets a null title and no screen is
     * tracked.
     */
    private var rootBox: LibraryBox? = null

    /**
     * Runs on every construction, so each new presenter sends the page once and counts one visit
     * when not subscribed.
     */
    init {
        analyticsManager.sendPage(AnalyticsPage.NOMAD_PLUS_HOME)
        if (!nomadPlusManager.isUserSubscribed()) {
            // Increase counters
            sharedPreferencesManager.increaseTabNomadPlusVisitedAsNotSubcribedCount()
        }
    }

    override fun isPurchaseEnabled(): Boolean {
        return nomadPlusManager.isPurchaseConfiguredForApp()
    }

    override fun loadRootLibraryBoxes(deeplinkProductId: String?) {
        // When `uiScope` is null nothing is launched and the view is never filled.
        uiScope?.launch {
            // The blocking repository and media lookups run off the UI scope, and the view calls
            // below run back on it.
            val rootLibraryList = withContext(dispatcherBackground) {
                doLoadRootChildren()
            }
            view?.displayLibraryBoxes(rootLibraryList, nomadPlusManager.isUserSubscribed(),
                nomadPlusManager.isSingleProductConfigured())
            libraryBoxesList = rootLibraryList
            if (rootLibraryList.isNotEmpty()) {
                // The root is derived rather than fetched again: every child of the root should
                // share it as `parentBox`.
                rootBox = rootLibraryList[0].parentBox
            }
            view?.refreshLibraryTitle(rootBox)

            // Track screen
            rootBox?.let { rootBox ->
                val analyticsScreen = AnalyticsScreen.LIBRARY_BOX_INFO
                // The screen carries the root box title, then is kept so later click events are
                // attributed to this screen.
                analyticsScreen.contentValue = rootBox.title
                currentAnalyticsScreen = analyticsScreen
                analyticsManager.trackScreenViewed(analyticsScreen)
            }
        }
    }

    /**
     * Returns an empty list when there is no root box or no children. Only `LibraryBox` children
     * are kept, so other item kinds at the root are dropped. Media files are resolved only for
     * boxes whose `icon` or `media` field is non-empty, leaving the others untouched.
     */
    internal fun doLoadRootChildren(): MutableList<LibraryBox> {
        val rootLibraryBox = libraryBookManager.getLibraryRootBox(true)
        val libraryBoxes = rootLibraryBox?.safeChildren?.filterIsInstance<LibraryBox>() ?: emptyList()
        libraryBoxes.forEach { libraryBox ->
            if (!TextUtils.isEmpty(libraryBox.icon)) {
                libraryBox.iconMediaFile = mediaDataSource.getMediaWithFile(libraryBox.icon)
            }
            if (!TextUtils.isEmpty(libraryBox.media)) {
                libraryBox.mediaFile = mediaDataSource.getMediaWithFile(libraryBox.media)
            }
        }
        return libraryBoxes.toMutableList()
    }

    /**
     * A null item or an item of another `LibraryItem` kind is ignored with no navigation and no
     * tracking.
     */
    override fun onItemClicked(item: LibraryItem?) {
        when(item) {
            is LibraryBox -> {
                // The literal is on the left, so a box with a null type falls to the default
                // branch.
                when {
                    "shelf" == item.type -> {
                        // If shelf contains one book, open book page instead
                        val libraryBook = getOnlyBookChild(item, libraryBookManager)
                        // A non-null result opens that book's page directly instead of the shelf.
                        if (libraryBook != null) {
                            view?.openLibraryBookInfoPage(libraryBook)
                        } else {
                            view?.displayLibraryBoxContentAsShelf(item)
                        }
                    }
                    "mediabox" == item.type -> {
                        onLibraryMediaBoxClicked(view, item, libraryBookManager, nomadPlusManager)
                    }
                    else -> {
                        onLibraryBoxDefaultClicked(view, item, libraryBookManager, nomadPlusManager)
                    }
                }

                // Both events are sent after navigation, for every box whatever its type.
                appEventsManager.trackAppEvent(appEventsManager.createLibraryBoxClicked(item))

                // Track event
                analyticsManager.trackButtonClickedEvent(
                    "open_library_box", currentAnalyticsScreen,
                    item.title
                )
            }
            is LibraryBook -> {
                // Books take a separate path with their own tracking and no box click events.
                onLibraryBoxFromAffinitaireClicked(item)
            }
        }
    }

    private fun onLibraryBoxFromAffinitaireClicked(libraryBook: LibraryBook) {
        // A box result means the book is shown through a shelf. Any other result, including null,
        // opens the book info page.
        val libraryItem = bookManager.getLibraryItemToDisplayForLibraryBookDeeplink(libraryBook)
        when (libraryItem) {
            is LibraryBox -> view?.openLibraryBookFromShelf(libraryItem)
            else -> view?.openLibraryBookInfoPage(libraryBook)
        }
        AnalyticsUtils.trackLibraryBookClickAffinitaire(analyticsManager, libraryBook)
    }

}
