/*
 * Loads a library box's child boxes for the shelf, reports analytics and routes taps on those
 * boxes. loadContent fetches on a background dispatcher, gives each child box its own children
 * through a second lookup, then hands the child boxes to the view. It also records the analytics
 * screen, which onItemClicked reuses when logging clicks.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.appEvents.createLibraryBoxClicked
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseNomadPlusNotSusbcribedPresenter

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LibraryBoxShelfPresenter constructor(private val libraryService: LibraryService,
                                           nomadPlusManager: INomadPlusManager,
                                           analyticsManager: IAnalyticsManager,
                                           bookManager: LibraryService,
                                           val appEventsManager: AppEventsService)
    : BaseNomadPlusNotSusbcribedPresenter<LibraryShelfMvp.IView>(nomadPlusManager, analyticsManager, bookManager),
        LibraryShelfMvp.IPresenter {

    /**
     * Stays null until loadContent sees a titled box; until then, click events carry null.
     */
    private var currentAnalyticsScreen: AnalyticsScreen? = null

    override fun loadContent(libraryBox: LibraryBox?) {
        uiScope?.launch {
            val children = withContext(dispatcherBackground) {
                val libraryBoxForShelf = libraryService.getLibraryBoxById(libraryBox?.id ?: "", true)
                // Each child box gets its children from its own lookup, so every row carries one
                // more level.
                libraryBoxForShelf?.safeChildren?.filterIsInstance<LibraryBox>()?.forEach { simpleBox ->
                    simpleBox.children = libraryService.getLibraryBoxById(simpleBox.id ?: "", true)?.children
                }
                // Children that are not a LibraryBox are dropped.
                libraryBoxForShelf?.safeChildren?.filterIsInstance<LibraryBox>()
            }

            // When the box lookup returns null, the launch ends without touching the view.
            view?.displayChildrenAsShelf(children ?: return@launch)
        }

        // Analytics are sent at once rather than after the load, and only for a titled box.
        libraryBox?.title?.let {
            analyticsManager.sendPage(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX, it)
            currentAnalyticsScreen = AnalyticsScreen.LIBRARY_BOX_INFO.apply {
                contentValue = it
            }
            analyticsManager.trackScreenViewed(currentAnalyticsScreen!!)
        }
    }

    override fun onItemClicked(item: LibraryItem?) {
        if (item !is LibraryBox) {
            return
        }
        // A deeplink takes priority over opening details; both paths log the same two events.
        if (!TextUtils.isEmpty(item.deeplink)) {
            view?.apply {
                launchDeeplink(item.deeplink!!)
            }
        } else {
            view?.openLibraryBoxDetails(item)
        }
        appEventsManager.trackAppEvent(appEventsManager.createLibraryBoxClicked(item))
        analyticsManager.trackButtonClickedEvent("open_library_box", currentAnalyticsScreen, item.title)
    }
}
