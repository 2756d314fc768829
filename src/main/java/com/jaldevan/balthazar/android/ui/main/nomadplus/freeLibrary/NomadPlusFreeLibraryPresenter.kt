/*
 * Presents the free library: it fetches the free library's root box and shows it, or shows an
 * error with no detail when none comes back. It can also reset the library selection mode and
 * handle a confirmed logout warning.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.freeLibrary

import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.user.service.ILoginService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NomadPlusFreeLibraryPresenter(
        private val libraryService: LibraryService,
        private val userLoginService: ILoginService
) : BasePresenter<NomadPlusFreeLibraryMvp.IView>(), NomadPlusFreeLibraryMvp.IPresenter {

    override fun loadFreeLibrary() {
        // A null box is the only failure this method checks for, and the safe calls skip the view
        // if it is already detached.
        val freeBooksBox: LibraryBox? = libraryService.getFreeLibraryRootBox(false)
        if (freeBooksBox != null) {
            view?.displayFreeLibrary(freeBooksBox)
        } else {
            view?.displayError(null)
        }
    }

    override fun resetFreeLibraryMode() {
        libraryService.setLibrarySelectionMode(LibrarySelectionMode.DEFAULT)
    }

    override fun onConfirmLogoutWarningDialog() {
        // Logout runs on an IO coroutine, and the welcome screen opens only after logout returns.
        CoroutineScope(Dispatchers.IO).launch {
            userLoginService.logout(false, true)
            view?.launchWelcomeScreen()
        }
    }

}
