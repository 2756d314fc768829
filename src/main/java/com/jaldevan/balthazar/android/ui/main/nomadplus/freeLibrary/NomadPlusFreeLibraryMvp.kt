/*
 * Defines the contract between the free library screen and its presenter. The presenter loads the
 * library, resets the mode and handles the logout confirmation, and it reports back through the
 * view's display, progress, error and welcome-screen calls.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.freeLibrary

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface NomadPlusFreeLibraryMvp {

    interface IPresenter: Mvp.IPresenter<IView> {
        fun loadFreeLibrary()
        fun resetFreeLibraryMode()
        fun onConfirmLogoutWarningDialog()
    }

    interface IView: Mvp.IView {
        fun displayFreeLibrary(response: LibraryBox)
        fun toggleProgressBar(show: Boolean)
        fun displayError(error: Error?)
        fun launchWelcomeScreen()
    }
}
