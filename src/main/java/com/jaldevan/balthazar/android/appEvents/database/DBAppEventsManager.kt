/*
 * Stores app events in an ObjectBox box of DBAppEvent rows, scoped to the logged-in member, with
 * an isSynced flag showing whether each row still needs uploading. addAppEvents saves local events
 * as unsynced. getAppEventsToSynchronize returns those rows keyed by objectId, and
 * onAppEventsSynchronized takes those ids back to mark them synced. storeAppsEvents swaps the
 * member's synced rows for a new list. init, normally called through getInstance, must run first;
 * until then boxStore is null and every method does nothing or returns an empty result.
 */
package com.jaldevan.balthazar.android.appEvents.database

import android.content.Context
import com.jaldevan.balthazar.android.appEvents.database.entities.DBAppEvent
import com.jaldevan.balthazar.android.appEvents.database.entities.DBAppEvent_
import com.jaldevan.balthazar.android.appEvents.database.mappers.DBAppEventInverseMapper
import com.jaldevan.balthazar.android.appEvents.database.mappers.DBAppEventMapper
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder
import timber.log.Timber
import java.util.concurrent.Callable

class DBAppEventsManager : IDBAppEventsManager {

    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null

    /**
     * Opens the shared MemberDataObjectBox store only when it is not already open, then keeps a
     * reference to it.
     */
    fun init(context: Context, userSessionManager: UserSessionManager) {
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context)
        }
        this.boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    /**
     * Read again on every access, so each query filters by whichever member is logged in at that
     * moment.
     */
    private val memberId: String
        get() = userSessionManager?.getLoggedMemberId() ?: ""

    /**
     * Removes only the current member's synced rows before inserting, so unsynced local events
     * waiting for upload survive the replacement.
     */
    override fun storeAppsEvents(appEvents: List<AppEvent>) {
        val dbAppEventBox = boxStore?.boxFor(DBAppEvent::class.java)
        if (dbAppEventBox != null) {
            // delete synced events
            val deleteQuery =
                    dbAppEventBox.query().equal(DBAppEvent_.isSynced, true).and().equal(DBAppEvent_.member, memberId).build()
            deleteQuery?.remove()
            deleteQuery?.close()

            // save new events
            val dbAppEvents = ListMapper(DBAppEventMapper()).map(appEvents)
            dbAppEvents?.let {
                for (dbAppEvent in it) {
                    // Flagged synced so the next storeAppsEvents call deletes them and
                    // getAppEventsToSynchronize never returns them.
                    dbAppEvent.isSynced = true
                }
                dbAppEventBox.put(it)
            }
        }
    }

    /**
     * Duplicates are removed with AppEvent.getDistinctAppEvents, but nothing is deleted here, so
     * repeated calls keep adding rows. The member on each row is whatever DBAppEventMapper sets.
     */
    override fun addAppEvents(appEvents: List<AppEvent>) {
        val dbAppEventBox = boxStore?.boxFor(DBAppEvent::class.java)

        val distinctEvents = AppEvent.getDistinctAppEvents(appEvents)
        val dbAppEvents = ListMapper(DBAppEventMapper()).map(distinctEvents)
        dbAppEvents?.let {
            for (dbAppEvent in it) {
                dbAppEvent.isSynced = false
            }
            dbAppEventBox?.put(it)
        }
    }

    override fun getAppEventsToSynchronize(): Map<Long, AppEvent> {
        val dbAppEventBox = boxStore?.boxFor(DBAppEvent::class.java)
        dbAppEventBox?.run {
            val toSyncQuery =
                    query().equal(DBAppEvent_.isSynced, false).and().equal(DBAppEvent_.member, memberId).build()
            val dbAppEvents = toSyncQuery.find()
            toSyncQuery.close()

            if (dbAppEvents.isNotEmpty()) {
                val mapper = DBAppEventInverseMapper()
                // Rows with an empty member are dropped. Keys are objectId values, which the
                // caller passes to onAppEventsSynchronized once the upload succeeds. The !!
                // assumes the inverse mapper returns non-null for every row.
                return dbAppEvents
                        .filter { dbA -> !TextUtils.isEmpty(dbA.member) }
                        .associateBy({ it.objectId }, { mapper.map(it)!! })
            }
        }
        return emptyMap()
    }

    /**
     * Only rows that match an id, are still unsynced and belong to the current member get flipped.
     * Ids that are unknown, already synced or owned by another member have no effect.
     */
    override fun onAppEventsSynchronized(appEventsIds: List<Long>) {
        val dbAppEventBox = boxStore?.boxFor(DBAppEvent::class.java)
        dbAppEventBox?.run {
            val query =
                    query().`in`(DBAppEvent_.objectId, appEventsIds.toLongArray()).and().equal(DBAppEvent_.isSynced, false)
                            .and().equal(DBAppEvent_.member, memberId).build()
            val toSyncEvents = query.find()
            query.close()
            if (toSyncEvents.isNotEmpty()) {
                // update events synced
                for (toSyncEvent in toSyncEvents) {
                    toSyncEvent.isSynced = true
                }
                put(toSyncEvents)
            }
        }
    }

    /**
     * Returns events with both the given type and content id, newest eventDate first. A null
     * argument or no match gives an empty list.
     */
    override fun getAppEventsByTypeAndContentId(eventType: String?,
                                                contentId: String?): List<AppEvent> {
        if (eventType != null && contentId != null) {
            val dbAppEventBox = boxStore?.boxFor(DBAppEvent::class.java)
            dbAppEventBox?.run {
                val query = query().equal(DBAppEvent_.member, memberId).and()
                        .equal(DBAppEvent_.contentId, contentId).and()
                        .equal(DBAppEvent_.eventType, eventType)
                        .order(DBAppEvent_.eventDate, QueryBuilder.DESCENDING)
                        .build()

                val dbAppEvents = query.find()
                query.close()

                if (dbAppEvents.isNotEmpty()) {
                    val appEvents: List<AppEvent>? =
                            ListMapper(DBAppEventInverseMapper()).map(dbAppEvents)

                    if (appEvents != null) {
                        return appEvents
                    }
                }
            }
        }

        return emptyList()
    }

    /**
     * Uses the same member and content filter without the type. findFirst on the descending
     * eventDate order picks the most recent event.
     */
    override fun getLastAppEventForContentId(contentId: String?): AppEvent? {
        contentId?.let {
            val dbAppEventBox = boxStore?.boxFor(DBAppEvent::class.java)
            dbAppEventBox?.run {
                val query = query().equal(DBAppEvent_.member, memberId).and()
                        .equal(DBAppEvent_.contentId, contentId)
                        .order(DBAppEvent_.eventDate, QueryBuilder.DESCENDING)
                        .build()

                val dbAppEvent = query.findFirst()
                query.close()

                dbAppEvent?.let {
                    return DBAppEventInverseMapper().map(it)
                }
            }
        }
        return null
    }

    /**
     * Clears the rows of every member, not just the current one, in an async transaction. The
     * callback is null, so nothing reports completion or failures inside the transaction. The
     * catch covers only exceptions thrown while scheduling it.
     */
    override fun deleteStoredData() {
        try {
            boxStore?.callInTxAsync<Unit?>(Callable {
                boxStore?.boxFor(DBAppEvent::class.java)?.removeAll()
            }, null)
        } catch (e: Exception) {
            Timber.e("Error deleting all content")
        }
    }

    companion object {
        @Volatile private var sInstance: DBAppEventsManager? = null

        /**
         * Synchronized so that concurrent first calls create one instance. Later calls ignore
         * their arguments and return the existing instance with its original session manager. The
         * application context is kept so that no Activity is held.
         */
        @Synchronized fun getInstance(context: Context, userSessionManager: UserSessionManager): DBAppEventsManager {
            return sInstance ?: DBAppEventsManager().apply {
                init(context.applicationContext, userSessionManager)
                sInstance = this
            }
        }
    }
}
