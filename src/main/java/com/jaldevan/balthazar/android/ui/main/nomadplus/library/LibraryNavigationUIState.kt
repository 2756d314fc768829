/*
 * Defines the three screen states that LibraryScreen switches over: root box, ordinary box
 * contents and shelf contents, each with a page title and item list.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem

sealed class LibraryNavigationUIState {

    data class LibraryBoxItemsUIData(
        val pageTitle: String,
        val parentBoxForDisplay: LibraryBox?,
        val items: List<LibraryItem>,
        private val inFreeLibraryMode: Boolean
    ) : LibraryNavigationUIState()

    data class LibraryRootBoxUIData(
        val pageTitle: String,
        val rootBox: LibraryBox?,
        val items: List<LibraryItem>
    ) : LibraryNavigationUIState()

    data class LibraryShelfBoxItemsUIData(
        val pageTitle: String,
        val items: List<LibraryItem>
    ) : LibraryNavigationUIState()

}
