/*
 * Declares the exchange between the older book switcher list and its presenter. loadData leads the
 * view to hide or display the list, book sizes are refreshed through their own call, and clicks on
 * a book or on its delete action come back to the presenter.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher

import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/** The MVP contract of the older library book switcher (LibraryBookSwitcherPresenter). */
interface LibraryBookSwitcherMvp {

    interface IView : Mvp.IView {
        fun hideLibraryBooksList()
        fun displayLibraryBooksList(
            currentBook: LibraryBook?,
            otherBooks: List<LibraryBook>,
            mainContentBook: LibraryBook?,
            labelForMonAnneeBook: String,
            lastAssociatedLibraryBookId: String?,
            menuLibraryName: String?
        )
        fun refreshLibraryBookSize(mapBookSize: Map<String, Double>)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData()
        /**
         * The book may be null here and in the delete click, so the presenter has to accept a null
         * book.
         */
        fun onLibraryBookClicked(book: LibraryBook?)
        fun onLibraryBookDeleteClicked(book: LibraryBook?)
    }
}
