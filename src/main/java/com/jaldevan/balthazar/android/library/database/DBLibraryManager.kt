/*
 * Stores and looks up library books and boxes in an ObjectBox store, converting between the
 * LibraryBook and LibraryBox models and their DB entities through the mapper classes. Callers get
 * the one instance from getInstance, which opens the shared LibraryObjectBox store if needed and
 * keeps a reference to it. Writes replace every entity of one kind inside a transaction. Reads
 * build a short-lived query, close it, and map the result back. Every box lookup goes through
 * doLoadLibraryBox, which can attach a box's direct children by calling the book and box lookups
 * again.
 */
package com.jaldevan.balthazar.android.library.database

import android.content.Context

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBook
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBook_
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBox
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBox_
import com.jaldevan.balthazar.android.library.database.mappers.DBLibraryBookInverseMapper
import com.jaldevan.balthazar.android.library.database.mappers.DBLibraryBookMapper
import com.jaldevan.balthazar.android.library.database.mappers.DBLibraryBoxInverseMapper
import com.jaldevan.balthazar.android.library.database.mappers.DBLibraryBoxMapper
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.squareup.moshi.Moshi

import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder

import timber.log.Timber

/**
 * The private constructor forces creation through getInstance, so init has run before any query.
 */
class DBLibraryManager private constructor() : IDBLibraryManager {

    companion object {
        /**
         * Holds the single instance; it is written only inside the synchronized getInstance.
         */
        @Volatile
        private var sInstance: DBLibraryManager? = null

        /**
         * Synchronized on the companion so two concurrent first calls cannot build two managers.
         * Only the first caller's context is used, and only its application context is passed on.
         */
        @Synchronized
        fun getInstance(context: Context): DBLibraryManager {
            var instance = sInstance
            if (instance == null) {
                instance = DBLibraryManager()
                instance.init(context.applicationContext)
                sInstance = instance
            }
            return instance
        }
    }

    /**
     * Taken once from LibraryObjectBox in init and not refreshed afterwards; when it is null,
     * reads return null or an empty list and writes do nothing.
     */
    private var boxStore: BoxStore? = null
    /**
     * One Moshi instance, passed to both box mappers.
     */
    private var moshi: Moshi = Moshi.Builder().build()

    private fun init(appContext: Context) {
        // Reopens the shared store when it was never opened or has been closed, so a manager
        // created after a close still gets an open store.
        if (LibraryObjectBox.boxStore == null
            || LibraryObjectBox.boxStore!!.isClosed
        ) {
            LibraryObjectBox.init(appContext.applicationContext)
        }
        boxStore = LibraryObjectBox.boxStore
    }

    // LIBRARY BOOK

    override fun storeLibraryBooks(listBooks: List<LibraryBook>?) {
        // The mapper is built first, but nothing is written if the store or the book box is null.
        val dbBookMapper = ListMapper(DBLibraryBookMapper())

        boxStore?.boxFor(DBLibraryBook::class.java)?.let {
            try {
                boxStore?.runInTx {
                    // Clearing first makes this a full replace: books missing from the new list
                    // are deleted, and a null or empty list leaves the book box empty.
                    it.removeAll()
                    if (listBooks != null && !listBooks.isEmpty()) {
                        // If mapping or put throws, the transaction is rolled back and the
                        // earlier contents are kept.
                        val dbBooks = dbBookMapper.map(listBooks)
                        it.put(dbBooks)
                    }
                }
            } catch (e : Exception) {
                // The failure is only logged, so callers are not told that the store kept its
                // earlier contents.
                Timber.e(e, "Error storing library books")
            }
        }
    }

    override fun getLibraryBook(libraryBookId: String?): LibraryBook? {
        // An id rejected by TextUtils.isEmpty returns null without touching the store.
        if (TextUtils.isEmpty(libraryBookId)) {
            return null
        }
        boxStore?.let { boxStore ->
            boxStore.boxFor(DBLibraryBook::class.java)?.let { box ->
                val query = box
                    .query()
                    ?.equal(
                        DBLibraryBook_.id, libraryBookId!!
                    )
                    ?.build()
                val dbLibraryBook =
                    query?.findFirst()
                // Each query is closed right after its single find and before mapping, so its
                // native resources are released even though the mapped result is still used.
                query?.close()
                // Only the first match is mapped, so if several stored books share the id, the
                // rest are ignored.
                return dbLibraryBook?.let {
                    DBLibraryBookInverseMapper()
                        .map(it)
                }
            }
        }
        return null
    }

    override fun getLibraryBooks(libraryBookIdsList: List<String>?): List<LibraryBook> {
        if (libraryBookIdsList.isNullOrEmpty()) {
            return emptyList()
        }
        boxStore?.let { boxStore ->
            boxStore.boxFor(DBLibraryBook::class.java)?.let { box ->
                val query = box
                    .query()
                    ?.`in`(
                        DBLibraryBook_.id, libraryBookIdsList
                            .toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE
                    )
                    ?.build()
                val dbLibraryBookList =
                    query?.find()
                query?.close()
                // Results follow the query's order, which need not match libraryBookIdsList.
                // filterNotNull drops any entity that the inverse mapper turns into null.
                return dbLibraryBookList?.let {
                    ListMapper(DBLibraryBookInverseMapper())
                        .map(it)
                }?.filterNotNull() ?: emptyList()
            }
        }
        return emptyList()
    }

    override fun getLibraryBookByTitle(libraryBookTitle: String?): LibraryBook? {
        if (TextUtils.isEmpty(libraryBookTitle)) {
            return null
        }
        boxStore?.let { boxStore ->
            boxStore.boxFor(DBLibraryBook::class.java)?.let { box ->
                val query = box
                    .query()
                    ?.equal(
                        DBLibraryBook_.title, libraryBookTitle!!
                    )
                    ?.build()
                val dbLibraryBook =
                    query?.findFirst()
                query?.close()
                return dbLibraryBook?.let {
                    DBLibraryBookInverseMapper()
                        .map(it)
                }
            }
        }
        return null
    }

    override fun getAllLibraryBooks(): List<LibraryBook> {
        boxStore?.let { boxStore ->
            boxStore.boxFor(DBLibraryBook::class.java)?.let { box ->
                val query = box
                    .query()
                    ?.build()
                val dbLibraryBookList =
                    query?.find()
                query?.close()
                return dbLibraryBookList?.let {
                    ListMapper(DBLibraryBookInverseMapper())
                        .map(it)
                } ?: emptyList()
            }
        }
        return emptyList()
    }

    // LIBRARY BOX

    override fun storeLibraryBoxes(listBoxes: List<LibraryBox>?) {
        // Unlike the book mapper, the box mapper needs the shared Moshi instance.
        val dbBoxMapper = ListMapper(DBLibraryBoxMapper(moshi))

        // Same replace-all behaviour as storeLibraryBooks: the box is cleared first, and a failed
        // mapping or put rolls back and keeps the earlier contents.
        boxStore?.boxFor(DBLibraryBox::class.java)?.let {
            try {
                boxStore?.runInTx {
                    it.removeAll()
                    if (listBoxes != null && !listBoxes.isEmpty()) {
                        val dbBoxes = dbBoxMapper.map(listBoxes)
                        it.put(dbBoxes)
                    }
                }
            } catch (e : Exception) {
                Timber.e(e, "Error storing library boxes")
            }
        }
    }

    override fun getLibraryBox(libraryBoxId: String?, preloadChildren: Boolean): LibraryBox? {
        if (TextUtils.isEmpty(libraryBoxId)) {
            return null
        }
        boxStore?.let { boxStore ->
            boxStore.boxFor(DBLibraryBox::class.java)?.let { box ->
                val query = box
                    .query()
                    ?.equal(DBLibraryBox_.id, libraryBoxId!!)
                    ?.build()
                val dbLibraryBox =
                    query?.findFirst()
                query?.close()
                // Whether the box's children get attached is decided by doLoadLibraryBox, based on
                // preloadChildren.
                return doLoadLibraryBox(
                    dbLibraryBox,
                    preloadChildren
                )
            }
        }
        return null
    }

    override fun getLibraryBoxByTitle(libraryBoxTitle: String?, preloadChildren: Boolean): LibraryBox? {
        if (TextUtils.isEmpty(libraryBoxTitle)) {
            return null
        }
        boxStore?.let { boxStore ->
            boxStore.boxFor(DBLibraryBox::class.java)?.let { box ->
                val query = box
                    .query()
                    ?.equal(DBLibraryBox_.title, libraryBoxTitle!!)
                    ?.build()
                val dbLibraryBox =
                    query?.findFirst()
                query?.close()
                return doLoadLibraryBox(
                    dbLibraryBox,
                    preloadChildren
                )
            }
        }
        return null
    }

    /**
     * Returns the first box whose type equals the given string; any other boxes of that type are
     * ignored.
     */
    override fun getFirstLibraryBoxForType(type: String?, preloadChildren: Boolean) : LibraryBox? {
        if (TextUtils.isEmpty(type)) {
            return null
        }
        boxStore?.let { boxStore ->
            boxStore.boxFor(DBLibraryBox::class.java)?.let { box ->
                val query = box
                    .query()
                    ?.equal(DBLibraryBox_.type, type!!)
                    ?.build()
                val dbLibraryBox =
                    query?.findFirst()
                query?.close()
                return doLoadLibraryBox(
                    dbLibraryBox,
                    preloadChildren
                )
            }
        }
        return null
    }

    /**
     * Maps a stored box to the model. When preloadChildren is true, it sets the box's children to
     * the books and boxes named in childList, in childList order. Child boxes are loaded with
     * preloadChildren false, so only one level is filled in, and a box that lists itself or an
     * ancestor cannot recurse forever.
     */
    private fun doLoadLibraryBox(
        dbLibraryBox: DBLibraryBox?,
        preloadChildren: Boolean
    ): LibraryBox? {
        dbLibraryBox?.let {
            val libraryBox =
                DBLibraryBoxInverseMapper(moshi)
                    .map(it)
            // With preloadChildren false, the children field is left as the inverse mapper
            // produced it.
            if (preloadChildren) {
                val libraryBoxChildren: MutableList<LibraryItem> = arrayListOf()
                libraryBox?.childList?.let { childList ->
                    for (child in childList) {
                        // Example: a childList of [book A, box B, book X], where X is not stored,
                        // gives children [A, B], and B's own children are not preloaded. Child
                        // types other than LIBRARY_BOOK and LIBRARY_BOX are skipped.
                        if (ContentChildType.LIBRARY_BOOK == child.type) {
                            getLibraryBook(child.id)?.let {
                                // Each loaded child points back to this box through parentBox.
                                it.parentBox = libraryBox
                                libraryBoxChildren.add(it)
                            }
                        } else if (ContentChildType.LIBRARY_BOX == child.type) {
                            getLibraryBox(child.id, false)?.let {
                                it.parentBox = libraryBox
                                libraryBoxChildren.add(it)
                            }
                        }
                    }
                }
                // This is assigned even when childList is null, which gives an empty children list
                // instead of keeping the mapper's value.
                libraryBox?.children = libraryBoxChildren
            }
            return libraryBox
        }
        return null
    }

    override fun getLibraryBookFirstParent(libraryBookId: String?, preloadChildren: Boolean): LibraryBox? {
        if (TextUtils.isEmpty(libraryBookId)) {
            return null
        }
        boxStore?.let { boxStore ->
            boxStore.boxFor(DBLibraryBox::class.java)?.let { box ->
                val contentChild = ContentChild(
                    libraryBookId, ContentChildType.LIBRARY_BOOK
                )
                // Finds a parent by searching each box's stored children text, ignoring case, for
                // the flattened form of a LIBRARY_BOOK child with this id. This works only while
                // flattenChild produces the same text the box mapper stores, and because it is a
                // substring test, any box whose children text contains that form matches. When
                // several boxes hold the book, the first one the query finds is returned.
                val query = box
                    .query()
                    ?.contains(
                        DBLibraryBox_.children,
                        DBLibraryBoxMapper.flattenChild(contentChild),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE
                    )
                    ?.build()
                val dbLibraryBox =
                    query?.findFirst()
                query?.close()
                return doLoadLibraryBox(
                    dbLibraryBox,
                    preloadChildren
                )
            }
        }
        return null
    }

    override fun getLibraryBoxFirstParent(libraryBoxId: String?, preloadChildren: Boolean): LibraryBox? {
        if (TextUtils.isEmpty(libraryBoxId)) {
            return null
        }
        boxStore?.let { boxStore ->
            boxStore.boxFor(DBLibraryBox::class.java)?.let { box ->
                val contentChild = ContentChild(
                    libraryBoxId, ContentChildType.LIBRARY_BOX
                )
                // Same substring search as getLibraryBookFirstParent, but it looks for the
                // flattened form of a LIBRARY_BOX child.
                val query = box
                    .query()
                    ?.contains(
                        DBLibraryBox_.children,
                        DBLibraryBoxMapper.flattenChild(contentChild),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE
                    )
                    ?.build()
                val dbLibraryBox =
                    query?.findFirst()
                query?.close()
                return doLoadLibraryBox(
                    dbLibraryBox,
                    preloadChildren
                )
            }
        }
        return null
    }

    override fun deleteData() {
        try {
            // callInTxAsync returns before the removal runs, so data may still be present right
            // after deleteData returns. With a null callback, a failure inside the transaction is
            // not reported, and the catch only covers errors raised while scheduling it.
            boxStore?.callInTxAsync({
                // Books and boxes are cleared in one transaction, so neither is emptied without
                // the other.
                boxStore?.boxFor(DBLibraryBook::class.java)?.let {
                    it.removeAll()
                }
                boxStore?.boxFor(DBLibraryBox::class.java)?.let {
                    it.removeAll()
                }
            }, null)
        } catch (e: Exception) {
            Timber.e("Error deleting all content")
        }
    }

}
