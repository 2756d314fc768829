/*
 * Keeps the logged member's feed items in an ObjectBox store and tracks which reads made locally
 * still have to reach the server. getInstance builds one process-wide instance and calls init to
 * attach the shared store; without a store every method does nothing or returns an empty result.
 * storeFeedItems replaces the whole stored feed but carries over pending reads. setFeedItemsRead
 * marks items read and unsynced, getFeedItemsReadToSynchronize hands those items out, and
 * onFeedItemsReadSynchronized flags them synced once reported.
 */
package com.jaldevan.balthazar.android.feed.database

import android.content.Context
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.feed.database.entities.DBFeedItem
import com.jaldevan.balthazar.android.feed.database.entities.DBFeedItem_
import com.jaldevan.balthazar.android.feed.database.mappers.DBFeedItemInverseMapper
import com.jaldevan.balthazar.android.feed.database.mappers.DBFeedItemMapper
import com.jaldevan.balthazar.android.feed.model.FeedItem
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.squareup.moshi.Moshi
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder
import timber.log.Timber

class DBFeedManager : IDBFeedManager {

    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null
    /**
     * One Moshi instance is shared by both mappers, which take it for item content.
     */
    private var moshi: Moshi = Moshi.Builder().build()

    companion object {
        @Volatile
        private var sInstance: DBFeedManager? = null

        // Synchronized so two first callers cannot create two instances; later calls return the
        // existing one and ignore their arguments.
        @Synchronized
        fun getInstance(
            context: Context, userSessionManager: UserSessionManager
        ): IDBFeedManager {
            return sInstance ?: DBFeedManager().also {
                it.init(context = context.applicationContext, userSessionManager = userSessionManager)
                sInstance = it
            }
        }
    }

    fun init(context: Context, userSessionManager: UserSessionManager) {
        // The member store is shared, so it is only initialised when nothing has created it yet.
        if(MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context = context)
        }
        boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    override fun storeFeedItems(items: List<FeedItem>) {
        // Stored items are tagged with the logged member id, which is null when no session manager
        // is set.
        val toDBMapper = DBFeedItemInverseMapper(moshi = moshi, forMemberId = userSessionManager?.getLoggedMemberId())
        boxStore?.let { dbBoxStore ->
            val dbBox = dbBoxStore.boxFor(DBFeedItem::class.java)
            // Every stored item is dropped before the new list is written; unsynchronized local
            // reads are carried over to the new items by id.
            val feedItemsToDelete = dbBox.query().build().use { query ->
                query.find()
            }
            // Example: the store holds A (read locally, unsynced) and B (synced), and the new list
            // is A and C. B is dropped, A is stored read and unsynced, and C is stored synced.
            val pendingReadIds = feedItemsToDelete.filter { !it.isSynced }.map { it.id }.toSet()
            dbBox.remove(feedItemsToDelete)

            // Items the mapper cannot convert come back null and are dropped.
            val dbFeedItems = ListMapper(toDBMapper)
                .map(items)
                .filterNotNull()
            // at this point of the lifecycle, new feed items are synchronized unless read locally
            dbFeedItems.forEach { it.isSynced = true }
            dbFeedItems.filter { it.id in pendingReadIds }.forEach {
                it.read = true
                it.isSynced = false
            }

            dbBox.put(dbFeedItems)
        }
    }

    override fun getFeedItemList(filterOnType: FeedItem.Type?): List<FeedItem> {
        val toModelMapper = DBFeedItemMapper(moshi = moshi)
        return boxStore?.let { dbBoxStore ->
            val dbBox = dbBoxStore.boxFor(DBFeedItem::class.java)
            val queryBuilder = dbBox.query()
            // A null or UNKNOWN type means no filter; a type without apiValue is compared against
            // an empty string.
            if (filterOnType != null && filterOnType != FeedItem.Type.UNKNOWN) {
                queryBuilder.equal(DBFeedItem_.type, filterOnType.apiValue ?: "", QueryBuilder.StringOrder.CASE_INSENSITIVE)
            }
            val dbFeedItems = queryBuilder.build().use { query ->
                query.find()
            }
            // Newest items come first whatever order the store returns.
            ListMapper(toModelMapper)
                .map(dbFeedItems)
                .filterNotNull()
                .sortedByDescending { it.date }
        } ?: emptyList()
    }

    override fun getFeedItemsUnreadCount(): Int {
        val countQuery = { dbBox: Box<DBFeedItem> ->
            dbBox.query().apply {
                equal(DBFeedItem_.read, false)
            }
        }
        // With no store the count stays 0.
        val dbBox = boxStore?.boxFor(DBFeedItem::class.java)
        var count = 0

        dbBox?.let {
            countQuery(it).build().use {
                count = it.count().toInt()
            }
        }
        return count
    }

    override fun setFeedItemsRead(itemIds: List<String>) {
        boxStore?.let { dbBoxStore ->
            val propertyId = DBFeedItem_.id
            val dbBox = dbBoxStore.boxFor(DBFeedItem::class.java)

            val query = dbBox.query().run {
                // Ids are matched case-insensitively; ids with no stored item are ignored.
                `in`(propertyId, itemIds.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                build()
            }
            val foundFeedItems = query.use {
                it.find()
            }
            foundFeedItems.forEach {
                it.read = true
                it.isSynced = false // the fact that a read has been made locally is not yet synchronized
            }

            dbBox.put(foundFeedItems)
        }
    }

    /**
     * Keys are store object ids and values are feed item ids; the keys are what
     * onFeedItemsReadSynchronized expects back.
     */
    override fun getFeedItemsReadToSynchronize(): Map<Long, String> {
        boxStore?.let { dbBoxStore ->
            val dbBox = dbBoxStore.boxFor(DBFeedItem::class.java)

            val query = dbBox.query().run {
                equal(DBFeedItem_.isSynced, false)
                build()
            }
            return query.use {
                        it.find()
                            .filterNotNull()
                            .associate { dbFeedItem ->
                                dbFeedItem.objectId to dbFeedItem.id
                            }}
        }

        return emptyMap()
    }

    override fun onFeedItemsReadSynchronized(synchronizedIds: Set<Long>) {
        boxStore?.let { dbBoxStore ->
            val propertyObjectId = DBFeedItem_.objectId
            val dbBox = dbBoxStore.boxFor(DBFeedItem::class.java)

            val query = dbBox.query().run {
                // Items deleted since being handed out are simply not found.
                `in`(propertyObjectId, synchronizedIds.toLongArray())
                build()
            }

            val foundFeedItems = query.use {
                it.find()
            }
            foundFeedItems.forEach {
                it.isSynced = true
            }

            dbBox.put(foundFeedItems)
        }
    }

    override fun deleteData() {
        try {
            boxStore?.let {
                // Removal runs in an asynchronous transaction and the method returns before it
                // ends; the catch only covers scheduling it, and a failure inside has no callback
                // to report it.
                it.callInTxAsync({
                     boxStore?.boxFor(DBFeedItem::class.java)?.removeAll()
                }, null)
            }
        } catch (e: Exception) {
            Timber.e("Error reseting data")
        }
    }
}
