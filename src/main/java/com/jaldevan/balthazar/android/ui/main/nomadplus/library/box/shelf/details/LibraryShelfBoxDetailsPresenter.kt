package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf.details

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource
import com.jaldevan.balthazar.android.core.datasources.IStaticContentSynchronizationDatasource
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseLibraryBookDownloadPresenter

/**
 * Shows a shelf box with its books to add or open when the member (subscribed, or
 * picking the free book) may take one of them, otherwise its description alone; adds, downloads
 * or opens a book picked (a book of another product opens the store page).
 */
class LibraryShelfBoxDetailsPresenter(
    contentDatasource: IContentDatasource,
    nomadPlusManager: INomadPlusManager,
    staticContentSynchronizationDatasource: IStaticContentSynchronizationDatasource,
    libraryBookManager: LibraryBookManager,
    analyticsManager: IAnalyticsManager,
    loginDatasource: ILoginDatasource
) : BaseLibraryBookDownloadPresenter<LibraryShelfBoxDetailsMvp.IView>(nomadPlusManager, staticContentSynchronizationDatasource,
    libraryBookManager, contentDatasource, analyticsManager, loginDatasource), LibraryShelfBoxDetailsMvp.IPresenter {

    private var libraryBox: LibraryBox? = null

    override fun loadContent(libraryBox: LibraryBox?) {
        libraryBox ?: return
        if (this.libraryBox == null) {
            analyticsManager.sendPage(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX, libraryBox.title ?: "")
        }
        this.libraryBox = libraryBox
        val libraryBooks = libraryBox.children?.filterIsInstance<LibraryBook>().orEmpty()
        if (libraryBooks.any { canTakeLibraryBook(it) }) {
            view?.displayBoxAsSubscribed(libraryBox, libraryBookManager.getLibraryBookIdsAvailable())
        } else {
            view?.displayBoxAsNotSubscribed(libraryBox)
        }
    }

    override fun onLibraryBookSelected(libraryBook: LibraryBook) {
        onLibraryBookTaken(libraryBook)
    }
}
