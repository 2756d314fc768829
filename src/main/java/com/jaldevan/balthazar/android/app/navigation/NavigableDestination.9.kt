package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockConfig
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem

// Destinations the app can navigate to, each carrying the data its screen needs.
sealed interface NavigableDestination {

    /**
     * Opens the main screen; every target field defaults to null or false, so
     * Main(asNewNavigation) alone lands on the default tab with nothing preselected.
     */
    data class Main(
        val asNewNavigation: Boolean,
        val targetTabContentType: ContentType? = null,
        val selectedContentId: String? = null,
        val openExerciseId: String? = null,
        val openProfilingSchoolBasket: Boolean = false
    ) : NavigableDestination

    data class MainWithPopin(
        val asNewNavigation: Boolean,
        val message: String
    ) : NavigableDestination

    data class MainWithGiftCode(val giftCode: String) : NavigableDestination

    /**
     * Singletons carry no data, so every navigation to them compares equal.
     */
    object MainAfterLibraryBookDownloaded : NavigableDestination
    object MainAfterFreeLibraryBookSelected : NavigableDestination

    data class LibraryBoxShelf(
        val libraryBox: LibraryBox
    ) : NavigableDestination
    data class LibraryItemInShelf(
        val fromLibraryBox: LibraryBox
    ) : NavigableDestination
    /**
     * openAsUndownloadedContent defaults to false, so callers must opt in to show the item as not
     * yet downloaded.
     */
    data class LibraryItemDetails(
        val libraryItem: LibraryItem,
        val openAsUndownloadedContent: Boolean = false
    ) : NavigableDestination

    data class MyAccount(val title: String?) : NavigableDestination
    data class MyFuture(val title: String? = null, val fromDeeplink: Boolean = false) : NavigableDestination
    /**
     * All three fields are nullable, so the locked-PDF screen must handle a missing category, post
     * or lock config.
     */
    data class LockedPDF(
        val category: Category?,
        val postWithPDF: Post?,
        val lockConfig: ContentLockConfig?
    ) : NavigableDestination
}
