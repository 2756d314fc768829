/*
 * Keeps per-book download and opened dates in the ObjectBox store shared through
 * MemberDataObjectBox, behind a singleton that getInstance creates and initialises once. Each
 * setter looks up a row with findContent, inserts a new one if none is found, and otherwise
 * rewrites the date on every row whose id matches ignoring case. The getters read the first found
 * row and parse its stored string back into a Date. deleteData clears every row in an asynchronous
 * transaction.
 */
package com.jaldevan.balthazar.android.user.storage.entities

import android.content.Context
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder
import timber.log.Timber
import java.util.Date

class DBUserSynchroContentManager private constructor() : IDBUserSynchroContentManager {

    /**
     * Set only by init, so every lookup returns null and every write does nothing while it is
     * null.
     */
    private var boxStore: BoxStore? = null

    private fun init(appContext: Context) {
        //check if new box has not already been initialized
        if(MemberDataObjectBox.boxStore == null || MemberDataObjectBox.boxStore!!.isClosed) {
            MemberDataObjectBox.init(appContext.applicationContext)
        }
        boxStore = MemberDataObjectBox.boxStore
    }

    // First stored content for this book id, or null if there is none or the id is blank
    private fun findContent(libraryBookId: String): DBUserSynchroContent? {
        // A missing store or a blank id both give null, before any query is built.
        val store = boxStore ?: return null
        if (libraryBookId.isBlank()) return null
        val query = store.boxFor<DBUserSynchroContent>().query {
            equal(DBUserSynchroContent_.libraryBookId, libraryBookId)
        }
        val content = query.findFirst()
        // Closing the query releases its native resources once the single result has been read.
        query.close()
        return content
    }

    override fun setLastDownloadDate(libraryBookId: String, date: Date) {
        val currentContent = findContent(libraryBookId)

        // A new entity keeps objectId 0, so put inserts it and ObjectBox assigns the id;
        // lastOpenedDate stays null.
        if (currentContent == null) {
            boxStore?.boxFor<DBUserSynchroContent>()?.run {
                val content = DBUserSynchroContent()
                content.libraryBookId = libraryBookId
                content.lastDownloadDate = ISO8601DateFormatter.formatDate(date)

                put(content)
            }
        } else {
            // Matching ignores case, so rows stored as "Book1" and "book1" both receive the same
            // new date.
            val currentQuery = boxStore?.boxFor<DBUserSynchroContent>()?.run {
                query {
                    `in`(DBUserSynchroContent_.libraryBookId, arrayOf(libraryBookId), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                }
            }
            val contents = currentQuery?.find()
            currentQuery?.close()

            // The lambda sets the date on each entity in contents, and those same entities are
            // written back below.
            contents?.map {
                it.lastDownloadDate = ISO8601DateFormatter.formatDate(date)
                it
            }

            if (contents != null) {
                // The entities already carry their ids, so put overwrites the existing rows
                // instead of adding new ones.
                boxStore?.boxFor<DBUserSynchroContent>()?.put(contents)
            }
        }
    }

    /**
     * Mirrors setLastDownloadDate, but changes only lastOpenedDate and leaves the download date as
     * stored.
     */
    override fun setLastOpenedDate(libraryBookId: String, date: Date) {
        val currentContent = findContent(libraryBookId)

        if (currentContent == null) {
            boxStore?.boxFor<DBUserSynchroContent>()?.run {
                val content = DBUserSynchroContent()
                content.libraryBookId = libraryBookId
                content.lastOpenedDate = ISO8601DateFormatter.formatDate(date)

                put(content)
            }
        } else {
            val currentQuery = boxStore?.boxFor<DBUserSynchroContent>()?.run {
                query {
                    `in`(DBUserSynchroContent_.libraryBookId, arrayOf(libraryBookId), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                }
            }
            val contents = currentQuery?.find()
            currentQuery?.close()

            contents?.map {
                it.lastOpenedDate = ISO8601DateFormatter.formatDate(date)
                it
            }

            if (contents != null) {
                boxStore?.boxFor<DBUserSynchroContent>()?.put(contents)
            }
        }
    }

    /**
     * Gives null when no row is found; a row first created by setLastOpenedDate has no download
     * date string.
     */
    override fun getLastDownloadDate(libraryBookId: String): Date? {
        return findContent(libraryBookId)?.let {
            ISO8601DateFormatter.parseISOString(it.lastDownloadDate)
        }
    }

    override fun getLastOpenedDate(libraryBookId: String): Date? {
        return findContent(libraryBookId)?.let {
            ISO8601DateFormatter.parseISOString(it.lastOpenedDate)
        }
    }

    override fun deleteData() {
        try {
            // The transaction runs in the background with no callback, so this returns before the
            // rows are gone, and the catch only sees errors thrown while scheduling it.
            boxStore?.callInTxAsync({
                boxStore?.boxFor<DBUserSynchroContent>()?.removeAll()
            }, null)
        } catch (exception: Exception) {
            Timber.e("Error deleting all content")
        }
    }

    companion object {

        @Volatile private var sInstance: DBUserSynchroContentManager? = null

        /**
         * Creation happens only on the first call; later contexts are ignored, and only the
         * application context is kept.
         */
        @Synchronized
        fun getInstance(context: Context): DBUserSynchroContentManager? {
            var instance = sInstance
            if (instance == null) {
                instance = DBUserSynchroContentManager()
                instance.init(context.applicationContext)
                sInstance = instance
            }
            return instance
        }
    }
}
