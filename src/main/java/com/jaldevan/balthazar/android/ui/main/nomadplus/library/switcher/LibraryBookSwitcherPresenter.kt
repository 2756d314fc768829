/*
 * Shows the Nomad+ library book switcher through its view: it loads the downloaded books and the
 * main content book, passes them to the view, then sends each book's size. When Nomad+ is neither
 * purchasable, subscribed nor in demo, loadData asks the view to hide the list and loads nothing.
 * Loading runs in two steps on uiScope, so the list appears before the sizes, which are fetched in
 * a second background step. Clicks and deletes go to LibraryBookManager and are then tracked
 * through AnalyticsUtils.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher

import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import kotlinx.coroutines.launch

class LibraryBookSwitcherPresenter(
    private val nomadPlusManager: INomadPlusManager,
    private val libraryBookManager: LibraryBookManager,
    private val analyticsManager: IAnalyticsManager,
    private val isDemoEnabledForApp: Boolean
) : BaseCoroutinePresenter<LibraryBookSwitcherMvp.IView>(), LibraryBookSwitcherMvp.IPresenter {

    override fun loadData() {
        if (!nomadPlusManager.isNomadPlusPurchasable() &&
            !nomadPlusManager.isUserSubscribed() &&
            !isDemoEnabledForApp) {
            // Hide library book switcher when Nomad+ is neither purchasable, subscribed nor in demo
            view?.hideLibraryBooksList()
        } else {
            libraryBookManager.getLibraryBooksDownloaded()
            uiScope?.launch {
                // The presenter passes itself so that inBackground and
                // doLoadDownloadedLibraryBooks run on this instance.
                loadLibraryBookSwitcherData(this@LibraryBookSwitcherPresenter)
            }
        }
    }

    /**
     * Returns the current downloaded book and the other downloaded books. The current book is
     * removed from the others, and so is any book whose non-null id matches the main content book.
     * For example, current B, downloaded [A, B, C] and main id A give (B, [C]). Books with a null
     * id are kept.
     */
    internal fun doLoadDownloadedLibraryBooks(): Pair<LibraryBook?, List<LibraryBook>> {
        val libraryBooksDownloaded = libraryBookManager.getLibraryBooksDownloaded()
        val otherLibraryBooks = libraryBooksDownloaded.second.toMutableList()
        if (otherLibraryBooks.isNotEmpty()) {
            // remove drops only the first element equal to the current book, and a null current
            // book removes nothing.
            otherLibraryBooks.remove(libraryBooksDownloaded.first)
        }
        return Pair(
            libraryBooksDownloaded.first,
            otherLibraryBooks.filterNot { it.id != null && it.id == libraryBookManager.getMainContentBookId() }.toMutableList()
        )
    }

    /**
     * The switch is requested even for a null book, but tracking needs a non-null book.
     */
    override fun onLibraryBookClicked(book: LibraryBook?) {
        // Switch to book
        libraryBookManager.switchToLibraryBook(book?.id, 2)
        // Tracking
        if (book != null) {
            AnalyticsUtils.trackLibraryBookAction(
                analyticsManager,
                AnalyticsAction.NOMAD_PLUS_SWITCH_BOOK,
                book
            )
        }
    }

    /** Deletes a downloaded book (LibraryBookManager switches back to the main content if it was shown). */
    override fun onLibraryBookDeleteClicked(book: LibraryBook?) {
        // A null book or null id returns early, so nothing is deleted and nothing is tracked.
        val bookId = book?.id ?: return
        libraryBookManager.deleteLibraryBook(bookId)
        AnalyticsUtils.trackLibraryBookAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_DELETE_LIBRARY_BOOK, book)
    }

    /**
     * Loads the downloaded books in the background and shows them (current book, the others, the main
     * content book and its label), then each book's size in megabytes.
     */
    private suspend fun loadLibraryBookSwitcherData(presenter: LibraryBookSwitcherPresenter) {
        val manager = libraryBookManager
        // The book lists and the main content info (book and label) are built together inside
        // inBackground, so the view gets them in one call.
        val (books, mainContent) = presenter.inBackground {
            Pair(presenter.doLoadDownloadedLibraryBooks(), manager.getMainContentBookInfo())
        }
        view?.displayLibraryBooksList(
            books.first,
            books.second,
            mainContent.first,
            mainContent.second,
            manager.lastAssociatedLibraryBook,
            manager.getMenuLibraryName()
        )
        // Sizes are asked for the current book and the others only, and books without an id are
        // skipped. The main content row therefore gets no size.
        val ids = (listOfNotNull(books.first) + books.second).mapNotNull { it.id }
        val sizes = presenter.inBackground {
            // Bytes are divided by 1024 × 1024, so 5,242,880 bytes becomes 5.0 MB.
            ids.associateWith { manager.getLibraryBookSize(it) / (1024.0 * 1024.0) }
        }
        view?.refreshLibraryBookSize(sizes)
    }
}
