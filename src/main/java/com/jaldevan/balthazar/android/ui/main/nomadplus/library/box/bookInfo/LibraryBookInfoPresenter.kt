/*
 * Decides which of three states the info page shows for one book, and routes its buttons. loadData
 * keeps the book and the demo flag, and the first matching case wins. Downloads go through the
 * base presenter's onLibraryBookTaken, and the store page preselects this book's product. A
 * LibraryBookSwitchedEvent arrives through the default bus registration made in attachView and is
 * passed on to the view.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookInfo

import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource
import com.jaldevan.balthazar.android.core.datasources.IStaticContentSynchronizationDatasource
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager
import com.jaldevan.balthazar.android.library.events.LibraryBookSwitchedEvent
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseLibraryBookDownloadPresenter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shows a library book as one to subscribe for (with its demo when the app has one), to add or
 * open, or as a book that comes with the app's content; adds, downloads or opens it.
 */
class LibraryBookInfoPresenter(
    nomadPlusManager: INomadPlusManager,
    staticContentSynchronizationDatasource: IStaticContentSynchronizationDatasource,
    libraryBookManager: LibraryBookManager,
    contentDatasource: IContentDatasource,
    analyticsManager: IAnalyticsManager,
    loginDatasource: ILoginDatasource
) : BaseLibraryBookDownloadPresenter<LibraryBookInfoMvp.IView>(nomadPlusManager, staticContentSynchronizationDatasource,
    libraryBookManager, contentDatasource, analyticsManager, loginDatasource), LibraryBookInfoMvp.IPresenter {

    /**
     * Null until loadData runs, and every click handler does nothing while it is null.
     */
    private var libraryBook: LibraryBook? = null

    override fun loadData(libraryBook: LibraryBook, isDemoEnabled: Boolean) {
        // The page view is sent only on the first load, so later calls of loadData on this
        // presenter do not send it again.
        if (this.libraryBook == null) {
            analyticsManager.sendPage(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOOK, libraryBook.title ?: "")
        }
        this.libraryBook = libraryBook
        // Set before the branches because onLibraryBookTaken reads it to allow a download in demo
        // mode.
        this.isDemoEnabled = isDemoEnabled
        when {
            // This case is tested first, so a book configured as app content shows as one to open
            // even when the member could also take it.
            isForceSyncedLibraryBook(libraryBook) -> view?.showInfoOpenForceSynced(libraryBook)
            // For example, a subscribed member looking at a book already downloaded gets
            // showInfoToDownload(book, true).
            canTakeLibraryBook(libraryBook) -> view?.showInfoToDownload(libraryBook, isLibraryBookDownloaded(libraryBook))
            else -> view?.showInfoSubscribe(libraryBook, isDemoEnabled, isLibraryBookDownloaded(libraryBook))
        }
    }

    /**
     * Before loadData runs this gives null, which opens the global offer.
     */
    override fun subscribedProductVendorId() = productVendorIdFor(libraryBook)

    override fun onDiscoverNomadPlusButtonClicked() {
        AnalyticsUtils.trackLibraryBookAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_MORE_FROM_LIBRARY_BOOK_CLICKED, libraryBook)
    }

    override fun onDownloadClicked() {
        // onLibraryBookTaken may still open the store page when the member may not take the book
        // and demo mode is off.
        libraryBook?.let { onLibraryBookTaken(it) }
    }

    override fun onOpenForceSyncedBookClicked() {
        libraryBook?.let { view?.openLibraryBookForceSyncHome(it) }
    }

    /**
     * Delivered on the main thread because attachView registers the presenter on the default
     * EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLibraryBookSwitched(event: LibraryBookSwitchedEvent) {
        view?.onLibraryBookSwitched()
    }
}
