/*
 * Defines the closed set of states a library item leaf can take, each carrying only the data its
 * case needs, so a `when` over them can be exhaustive.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.item

import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode

sealed class LibraryItemLeafUIState {

    data class LibraryBookInfoUIData(
            val libraryBook: LibraryBook,
            val isLibraryBookAlreadyDownloaded: Boolean,
            val librarySelectionMode: LibrarySelectionMode,
            val showNomadPlusPaywallOnClick: Boolean): LibraryItemLeafUIState()

    /**
     * Carries just the selected book's id, not the book itself.
     */
    data class AfterFreeLibraryBookForFamilyPlaceholderSelected(
            val libraryBookId: String): LibraryItemLeafUIState()

    /**
     * Downloaded status comes as a list of ids for the whole group, not a per-book flag as in the
     * single-book state.
     */
    data class LibraryBooksInShelfInfoUIData(
            val parentLibraryBox: LibraryBox,
            val libraryBooks: List<LibraryBook>,
            val downloadedLibraryBookIds: List<String>,
            val librarySelectionMode: LibrarySelectionMode,
            val showNomadPlusPaywallOnClick: Boolean): LibraryItemLeafUIState()
}
