/*
 * Contract between the library screen's view and presenter: the presenter loads root boxes, and
 * the view shows them, opens shelves and books, and refreshes the title.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface NomadPlusLibraryMvp {

    interface IView: NomadPlusLibraryListMvpView, BaseNomadPlusNotSubscribedMvp.IView {
        fun displayLibraryBoxes(libraryBoxList: List<LibraryBox>, isAlreadySubscribed: Boolean, singleProductConfigured: Boolean)
        fun displayLibraryBoxContentAsShelf(item: LibraryBox)
        fun openLibraryBookFromShelf(parentLibraryBox: LibraryBox)
        fun refreshLibraryTitle(rootBox: LibraryBox?)
    }

    interface IPresenter: Mvp.IPresenter<IView>, NomadPlusLibraryListMvpPresenter, BaseNomadPlusNotSubscribedMvp.IPresenter {
        fun isPurchaseEnabled(): Boolean
        /**
         * The deeplink product id may be null when the screen is opened without a deeplink.
         */
        fun loadRootLibraryBoxes(deeplinkProductId : String?)
    }
}
