/*
 * Declares what the book info page and its presenter exchange. After loadData the presenter calls
 * one of three show methods, and the view's button clicks come back as the presenter's click
 * methods. All of this sits on top of the download contract of BaseLibraryBookDownloadMvp.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookInfo

import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseLibraryBookDownloadMvp

/** Contract of the v5 library book info page (LibraryBookInfoFragment). */
interface LibraryBookInfoMvp {

    interface IView : BaseLibraryBookDownloadMvp.IView {
        /**
         * showDemoButton carries the presenter's demo flag, and the last flag tells whether the
         * book is already on the device.
         */
        fun showInfoSubscribe(libraryBook: LibraryBook, showDemoButton: Boolean, libraryBookDemoAlreadyDownloaded: Boolean)
        fun showInfoToDownload(libraryBook: LibraryBook, isAlreadyDownloaded: Boolean)
        fun showInfoOpenForceSynced(libraryBook: LibraryBook)
        fun openLibraryBookForceSyncHome(libraryBook: LibraryBook)
        /**
         * Called when a LibraryBookSwitchedEvent reaches the presenter.
         */
        fun onLibraryBookSwitched()
    }

    interface IPresenter : Mvp.IPresenter<IView>, BaseLibraryBookDownloadMvp.IPresenter {
        /**
         * isDemoEnabled is kept by the base presenter, where it lets a book be downloaded without
         * a subscription.
         */
        fun loadData(libraryBook: LibraryBook, isDemoEnabled: Boolean)
        fun onDiscoverNomadPlusButtonClicked()
        fun onDownloadClicked()
        fun onOpenForceSyncedBookClicked()
    }
}
