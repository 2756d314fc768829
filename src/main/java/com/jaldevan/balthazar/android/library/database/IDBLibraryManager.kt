/*
 * Declares the storage contract for library books and boxes that DBLibraryManager implements: bulk
 * replacement of each kind, lookups by id, title, type or parent, and a full wipe.
 */
package com.jaldevan.balthazar.android.library.database

import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox

interface IDBLibraryManager {

    // LIBRARY BOOK

    fun storeLibraryBooks(listBooks: List<LibraryBook>?)

    fun getLibraryBook(libraryBookId : String?) : LibraryBook?

    fun getLibraryBooks(libraryBookIdsList : List<String>?) : List<LibraryBook>

    fun getLibraryBookByTitle(libraryBookTitle : String?) : LibraryBook?

    fun getAllLibraryBooks() : List<LibraryBook>

    // LIBRARY BOX

    fun storeLibraryBoxes(listBoxes: List<LibraryBox>?)

    /**
     * preloadChildren defaults to true here, and Kotlin overrides inherit these defaults, so
     * callers that omit it get boxes with their direct children attached.
     */
    fun getLibraryBoxByTitle(libraryBoxTitle : String?, preloadChildren: Boolean = true) : LibraryBox?

    fun getFirstLibraryBoxForType(type: String?, preloadChildren: Boolean = true) : LibraryBox?

    fun getLibraryBox(libraryBoxId : String?, preloadChildren: Boolean = true) : LibraryBox?

    fun getLibraryBookFirstParent(libraryBookId : String?, preloadChildren: Boolean = true) : LibraryBox?

    fun getLibraryBoxFirstParent(libraryBoxId : String?, preloadChildren: Boolean = true) : LibraryBox?

    // DELETE

    fun deleteData()

}
