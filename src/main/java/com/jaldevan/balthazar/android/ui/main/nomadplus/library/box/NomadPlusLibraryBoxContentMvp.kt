/*
 * Declares the contract between the library box screen and its presenter. The view adds showing a
 * box's children and opening a box as a shelf to the not-subscribed and library list views. The
 * presenter adds loadContent to the list presenter, and that list presenter is the type the
 * fragment's adapter is built with.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseNomadPlusNotSubscribedMvp
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface NomadPlusLibraryBoxContentMvp {
    interface IView : BaseNomadPlusNotSubscribedMvp.IView, NomadPlusLibraryListMvpView {
        fun displayLibraryBoxChildren(box: LibraryBox, children: List<LibraryItem>, isFreeLibraryBookMode: Boolean)
        fun displayLibraryBoxContentAsShelf(item: LibraryBox)
    }

    interface IPresenter : Mvp.IPresenter<IView>, NomadPlusLibraryListMvpPresenter, BaseNomadPlusNotSubscribedMvp.IPresenter {
        fun loadContent(libraryBox: LibraryBox?)
    }
}
