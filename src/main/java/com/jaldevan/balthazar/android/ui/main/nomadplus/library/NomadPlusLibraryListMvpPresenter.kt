/*
 * Holds the library list's click handling as default methods of an interface, so an implementing
 * presenter only has to supply onItemClicked. The handlers keep no state. They receive the view,
 * the library service and the subscription manager as arguments. Each handler sends a click to
 * exactly one of four places: a deeplink, the store page, a book's info page, or a list of the
 * box's children. getOnlyBookChild is the shared helper that finds out whether a box leads to a
 * single book.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager

interface NomadPlusLibraryListMvpPresenter {

    fun onItemClicked(item: LibraryItem?)

    /**
     * Follows a chain of boxes that each have exactly one child, and returns the book at the end
     * of it. For example, box A holding only box B, which holds only book C, returns C. The result
     * is null if any box on the way has zero or several children, or if an inner box is not found.
     */
    fun getOnlyBookChild(libraryBox: LibraryBox, libraryBookService: LibraryService): LibraryBook? {
        val contentChildList = libraryBox.childList
        // A null child list gives a null size, which is not 1, so the result is null.
        return if (contentChildList?.size == 1) {
            val contentChild = contentChildList.firstOrNull()
            if (contentChild?.type == ContentChildType.LIBRARY_BOOK) {
                // A missing child id is looked up as an empty string.
                libraryBookService.getLibraryBookById(contentChild.id ?: "")
            } else {
                libraryBookService.getLibraryBoxById(contentChild?.id ?: "", false)?.let { innerLibraryBox ->
                    getOnlyBookChild(innerLibraryBox, libraryBookService)
                }
            }
        } else {
            null
        }
    }

    /**
     * Returns true when it has handled the book, and false when the caller must handle it. It
     * returns false if the id is null, if free library selection mode is on, or if the book cannot
     * be switched to and there is no view.
     */
    fun handleSingleLibraryBookIfAlreadyDownloadedAndSubscribed(libraryBookManager: LibraryService, libraryBook: LibraryBook, isAlreadySubscribed: Boolean, view: NomadPlusLibraryListMvpView?): Boolean {
        val libraryBookId = libraryBook.id
        if (libraryBookId != null && !libraryBookManager.inFreeLibrarySelectionMode()) {

            //Open if library book already in user library and user subscribed
            //By-pass open library page in free library selection mode
            if (isAlreadySubscribed && libraryBookManager.isLibraryBookAlreadyInUserContent(libraryBookId, false)) {
                // This direct switch is used only when the user is subscribed and the book is
                // already in their content.
                libraryBookManager.switchToLibraryBook(libraryBookId, 1)
                return true
            } else if (view != null) {
                view.openLibraryBookInfoPage(libraryBook)
                return true
            }
        }

        return false
    }

    /**
     * A deeplink takes priority. Otherwise, a box that leads to a single book opens that book's
     * info page, and any other box lists its children.
     */
    fun onLibraryBoxDefaultClicked(view: NomadPlusLibraryListMvpView?,
                                   item: LibraryBox,
                                   libraryBookManager: LibraryService,
                                   nomadPlusManager: INomadPlusManager) {
        if (!TextUtils.isEmpty(item.deeplink)) {
            view?.launchDeeplink(item.deeplink!!)
        } else {
            val libraryBook = getOnlyBookChild(item, libraryBookManager)
            val libraryBookId = libraryBook?.id
            if (libraryBookId != null) {
                view?.openLibraryBookInfoPage(libraryBook)
            } else {
                view?.displayLibraryBoxContentAsList(item)
            }
        }
    }

    /**
     * Needs a non-null id on the book, because the !! throws otherwise. The user counts as
     * subscribed if they have the general subscription or a subscription to the product mapped to
     * this book.
     */
    fun isSubscribedToLibraryBook(libraryBook: LibraryBook, libraryBookManager: LibraryService, nomadPlusManager: INomadPlusManager): Boolean {
        val productId = libraryBookManager.getProductVendorIdForLibraryBook(libraryBook.id!!)
        return nomadPlusManager.isUserSubscribed() ||
                nomadPlusManager.isUserSubscribedToProduct(productId)
    }

    fun onLibraryMediaBoxClicked(view: NomadPlusLibraryListMvpView?,
                                 item: LibraryBox,
                                 libraryBookManager: LibraryService,
                                 nomadPlusManager: INomadPlusManager) {
        // Unsubscribed users go straight to the store page when a single product is configured.
        // Otherwise the handler works like the default click, except that deeplinks are not
        // checked.
        if (!nomadPlusManager.isUserSubscribed() && nomadPlusManager.isSingleProductConfigured()) {
            view?.displayNomadPlusStorePage(null)
        } else {
            val libraryBook = getOnlyBookChild(item, libraryBookManager)
            val libraryBookId = libraryBook?.id
            if (libraryBookId != null) {
                view?.openLibraryBookInfoPage(libraryBook)
            } else {
                view?.displayLibraryBoxContentAsList(item)
            }
        }
    }

}
