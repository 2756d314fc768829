package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf.details

import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseLibraryBookDownloadMvp

/** Contract of the v5 shelf box details page (LibraryShelfBoxDetailsFragment). */
interface LibraryShelfBoxDetailsMvp {

    interface IView : BaseLibraryBookDownloadMvp.IView {
        /** The box's books are offered, each to open when its id is among the available ones, else to add. */
        fun displayBoxAsSubscribed(libraryBox: LibraryBox, libraryBookIdsAvailable: List<String>)
        fun displayBoxAsNotSubscribed(libraryBox: LibraryBox)
    }

    interface IPresenter : Mvp.IPresenter<IView>, BaseLibraryBookDownloadMvp.IPresenter {
        fun loadContent(libraryBox: LibraryBox?)
        fun onLibraryBookSelected(libraryBook: LibraryBook)
    }
}
