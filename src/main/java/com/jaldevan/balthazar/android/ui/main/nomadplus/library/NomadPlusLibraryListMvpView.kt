/*
 * Declares the navigation calls made by the library presenter's default handlers;
 * displayNomadPlusStorePage comes from the inherited not-subscribed view.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox

interface NomadPlusLibraryListMvpView: BaseNomadPlusNotSubscribedMvp.IView {

    fun displayLibraryBoxContentAsList(libraryBox: LibraryBox)

    fun openLibraryBookInfoPage(libraryBook: LibraryBook)

    fun launchDeeplink(deeplink: String)
}
