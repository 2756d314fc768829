/*
 * Sets the contract between the library shelf screen and its presenter. The presenter also acts as
 * the list presenter, so the same object can be handed to the shelf holders to receive child
 * clicks.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf

import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseNomadPlusNotSubscribedMvp
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter

interface LibraryShelfMvp {

    /**
     * The view can show child boxes as shelves, launch a deeplink string, or open a box's details
     * screen.
     */
    interface IView : BaseNomadPlusNotSubscribedMvp.IView {

        fun displayChildrenAsShelf(childrenBoxes: List<LibraryBox>)

        fun launchDeeplink(deeplink: String)

        fun openLibraryBoxDetails(libraryBox: LibraryBox)

    }

    interface IPresenter : Mvp.IPresenter<IView>, NomadPlusLibraryListMvpPresenter, BaseNomadPlusNotSubscribedMvp.IPresenter {
        /**
         * The box passed in may be null.
         */
        fun loadContent(libraryBox: LibraryBox?)
    }
}
