/*
 * Presenter for a library box screen. loadContent reloads the box by id from the library service.
 * It fills in media files on the box's children and passes them to the view. It then records page
 * and screen analytics. onItemClicked routes a tapped child by its kind and box type, either to a
 * view navigation or to helpers from the base presenter, and then tracks the click. The screen
 * stored by loadContent is reused as the source screen for click events, so a click before any
 * titled load reports a null screen.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.appEvents.createLibraryBoxClicked
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseNomadPlusNotSusbcribedPresenter

class NomadPlusLibraryBoxContentPresenter(
    private val mediaDataSource: IMediaService,
    private val libraryBookManager: LibraryService,
    nomadPlusManager: INomadPlusManager,
    analyticsManager: IAnalyticsManager,
    bookManager: LibraryService,
    val appEventsManager: AppEventsService
) : BaseNomadPlusNotSusbcribedPresenter<NomadPlusLibraryBoxContentMvp.IView>(nomadPlusManager, analyticsManager, bookManager), NomadPlusLibraryBoxContentMvp.IPresenter {

    /**
     * Set only when loadContent receives a box with a title; a later untitled load leaves the
     * previous value in place.
     */
    private var currentAnalyticsScreen : AnalyticsScreen? = null

    override fun loadContent(libraryBox: LibraryBox?) {
        // A null box or a null id is looked up as an empty id. The caller's free library
        // description is then copied onto the reloaded box, so the view shows the caller's value
        // instead of the stored one.
        val libraryBoxFromDb = libraryBookManager.getLibraryBoxById(libraryBox?.id ?: "", true)
        libraryBoxFromDb?.freeLibraryDescription = libraryBox?.freeLibraryDescription

        // If the lookup returns null or the box has no children, the view gets nothing, but the
        // analytics below still run.
        libraryBoxFromDb?.let { box ->
            box.safeChildren?.let { children ->
                children.forEach {
                    // Children are changed in place, and a lookup runs only for a non-empty id.
                    // Every child gets iconMediaFile, but only child boxes get mediaFile.
                    if (!TextUtils.isEmpty(it.icon)){
                        it.iconMediaFile = mediaDataSource.getMediaWithFile(it.icon)
                    }
                    if (it is LibraryBox && !TextUtils.isEmpty(it.media)){
                        it.mediaFile = mediaDataSource.getMediaWithFile(it.media)
                    }
                }
                view?.displayLibraryBoxChildren(box, children, bookManager.inFreeLibrarySelectionMode())
            }
        }

        // Analytics use the passed-in box's title, not the reloaded box's title. A null title
        // skips both calls.
        libraryBox?.title?.let {
            analyticsManager.sendPage(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX, it)
            val screen = AnalyticsScreen.LIBRARY_BOX_INFO
            screen.contentValue = it
            currentAnalyticsScreen = screen
            analyticsManager.trackScreenViewed(screen)
        }
    }

    /**
     * A null item, or any item that is neither a box nor a book, matches no branch and is ignored.
     */
    override fun onItemClicked(item: LibraryItem?) {
        when (item) {
            is LibraryBox -> {
                // A literal on the left makes a null type fall through to the default branch.
                when {
                    "shelf" == item.type -> {
                        // When getOnlyBookChild returns a book, that book's info page opens
                        // directly; a null result shows the shelf view instead.
                        getOnlyBookChild(item, libraryBookManager)?.let {
                            view?.openLibraryBookInfoPage(it)
                        } ?: view?.displayLibraryBoxContentAsShelf(item)
                    }
                    "mediabox" == item.type -> {
                        onLibraryMediaBoxClicked(view, item, libraryBookManager, nomadPlusManager)
                    }
                    else -> onLibraryBoxDefaultClicked(view, item, libraryBookManager, nomadPlusManager)
                }
                // Both tracking calls run after navigation, for every box type.
                appEventsManager.trackAppEvent(appEventsManager.createLibraryBoxClicked(item))
                analyticsManager.trackButtonClickedEvent(buttonName = "open_library_box",  fromScreen = currentAnalyticsScreen, buttonValue = item.title)
            }
            is LibraryBook -> {
                view?.openLibraryBookInfoPage(item)
                analyticsManager.trackButtonClickedEvent(buttonName = "open_library_book", fromScreen = currentAnalyticsScreen, buttonValue = item.title)
            }
        }
    }

}
