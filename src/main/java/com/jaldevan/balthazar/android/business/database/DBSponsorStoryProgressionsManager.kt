/*
 * Keeps the member's story-viewed progressions in the shared ObjectBox store and acts as a
 * progressions provider for the V2 service. Backend data replaces every local row through
 * storeProgressions and is marked synced. Local views go through onStoryViewed, which writes one
 * unsynced row per story. getProgressionsToSync hands unsynced rows to the service, keyed by local
 * objectId, and onProgressionsSynchronized flags those ids as synced. Build it through getInstance
 * so that init runs first; until then every database call silently does nothing.
 */
package com.jaldevan.balthazar.android.business.database

import android.content.Context
import com.jaldevan.balthazar.android.business.database.entities.DBSponsorStoryProgression
import com.jaldevan.balthazar.android.business.database.entities.DBSponsorStoryProgression_
import com.jaldevan.balthazar.android.business.database.mappers.DBStoryViewProgressionInverseMapper
import com.jaldevan.balthazar.android.business.database.mappers.DBStoryViewProgressionMapper
import com.jaldevan.balthazar.android.business.database.mappers.toStoryViewedProgressionData
import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStory
import com.jaldevan.balthazar.android.business.model.progressions.SponsorStoryViewedProgression
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor
import io.objectbox.query.QueryBuilder
import timber.log.Timber
import java.util.Date

class DBSponsorStoryProgressionsManager : IDBSponsorStoryProgressionsManager {

    /**
     * Stays null until init; each method checks it and skips its database work (or returns an
     * empty result) while it is null.
     */
    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null
    /**
     * Set only in init, so calling syncProgressions before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var progressionsService: ProgressionsV2Service

    /**
     * Reuses the process-wide BusinessObjectBox store and creates it only when absent, then
     * registers this manager with the V2 service as a provider.
     */
    fun init(context: Context, userSessionManager: UserSessionManager, progressionsV2Service: ProgressionsV2Service) {
        if (BusinessObjectBox.boxStore == null) {
            BusinessObjectBox.init(context)
        }
        boxStore = BusinessObjectBox.boxStore
        this.userSessionManager = userSessionManager
        progressionsV2Service.registerProvider(this)
        this.progressionsService = progressionsV2Service
    }

    private val loggedMemberId: String
        get() {
            return userSessionManager?.getLoggedMemberId() ?: ""
        }

    /**
     * Keeps only STORY_VIEWED items, then wipes every local story row, including unsynced local
     * views, before writing the mapped backend rows. Items the mapper turns into null are dropped.
     */
    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {
        val survivorsProgressions = allProgressionsFromBackend.filter { it.type is ProgressionV2Type.STORY_VIEWED }
        val mapper = DBStoryViewProgressionMapper()

        boxStore?.let { boxStore ->
            val progressionsBox: Box<DBSponsorStoryProgression> = boxStore.boxFor()
            //delete all story progressions
            progressionsBox.query().build().use { q -> q.find().also { item -> progressionsBox.remove(item) } }
            // Flagged synced so that getProgressionsToSync does not send backend data straight
            // back.
            progressionsBox.put(ListMapper(mapper).map(survivorsProgressions).filterNotNull().onEach { it.isSynced = true })
        }
    }

    /**
     * Keys are local objectIds, so the caller can pass them back to onProgressionsSynchronized.
     * Unsynced rows the mapper cannot convert are left out.
     */
    override fun getProgressionsToSync(): Map<Long, ProgressionV2> {
        val mapper = DBStoryViewProgressionInverseMapper()
        return boxStore?.boxFor<DBSponsorStoryProgression>()?.query()?.apply {
            equal(DBSponsorStoryProgression_.isSynced, false)
        }?.build()?.use { it.find() }?.filterNotNull()?.mapNotNull { progression -> mapper.map(progression)?.let { progression.objectId to it } }?.toMap()
                ?: emptyMap()
    }

    /**
     * Ids are deduplicated, matching rows are flagged synced and written back, and ids with no row
     * are ignored.
     */
    override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {
        boxStore?.let { boxStore ->
            progressionsLocalDatabaseIds.toSet().let {
                val query = DBSponsorStoryProgression_.objectId
                boxStore.boxFor<DBSponsorStoryProgression>().let { box ->
                    box.query().`in`(query, it.toLongArray()).build().use {
                        it.find().onEach { it.isSynced = true }
                    }.also { box.put(it) }
                }
            }
        }
    }

    /**
     * Merges stored media ids with the new ones, with duplicates removed and first-seen order
     * kept; for example, stored [a, b] plus viewed [b, c] gives [a, b, c]. The row is rebuilt with
     * the current time and marked unsynced.
     */
    override fun onStoryViewed(story: SponsorStory, viewedMediaIds: List<String>) {
        val previousViewInfos = getStoryProgression(story)
        val newInfos = (previousViewInfos?.submittedMedias ?: emptyList()) + viewedMediaIds
        val newViewInfos = SponsorStoryViewedProgression(newInfos.distinct())
        val updatedProgression = DBSponsorStoryProgression().apply {
            member = loggedMemberId
            contentId = story.id
            type = ProgressionV2Type.STORY_VIEWED.apiValue
            active = true
            userUpdateAt = ISO8601DateFormatter.formatDate(Date())
            data = toStoryViewedProgressionData(newViewInfos) as Map<String, Any>
            isSynced = false
        }
        // Removes every row for this story before the put, so each contentId keeps a single row.
        boxStore?.let { boxStore ->
            boxStore.boxFor<DBSponsorStoryProgression>().let { box ->
                box.query().equal(DBSponsorStoryProgression_.contentId, story.id).build().use { query ->
                    query.find().also { items -> box.remove(items) }
                }
                box.put(updatedProgression)
            }
        }
    }

    /**
     * A null or blank story id returns null without querying; otherwise only the first matching
     * row is mapped.
     */
    override fun getStoryProgression(story: SponsorStory): SponsorStoryViewedProgression? {
        val mapper = DBStoryViewProgressionInverseMapper()
        if (story.id.isNullOrBlank()) return null
        return boxStore?.boxFor<DBSponsorStoryProgression>()?.query()?.apply {
            equal(DBSponsorStoryProgression_.contentId, story.id)
        }?.build()?.use { it.findFirst()?.let { mapper.map(it) } }
    }

    /**
     * Ids match without regard to case, and map keys take the stored contentId's casing. If two
     * rows share a contentId, the later one wins.
     */
    override fun getStoriesProgression(storyIds: List<String>): Map<String, SponsorStoryViewedProgression> {
        return boxStore?.let { boxStore ->
            val mapper = DBStoryViewProgressionInverseMapper()
            boxStore.boxFor<DBSponsorStoryProgression>().query().apply {
                `in`(DBSponsorStoryProgression_.contentId, storyIds.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
            }.build()?.use { ListMapper(mapper).map(it.find()).filterNotNull().associateBy({ it.contentId ?: "" }) }
        } ?: emptyMap()
    }

    override fun syncProgressions() {
        // Starts the shared pending sync with a completion callback that does nothing.
        progressionsService.syncPendingProgressions {}
    }

    override fun deleteProgressions() {
        try {
            // Removal runs in an asynchronous transaction with no callback, so this method returns
            // before the rows are gone and only errors raised while scheduling reach the catch.
            boxStore?.callInTxAsync({
                boxStore?.boxFor<DBSponsorStoryProgression>()?.removeAll()
            }, null)
        } catch (e: Exception) {
            Timber.e("Error deleting Parcoursup progressions")
        }
    }

    companion object {

        @Volatile
        private var sInstance: DBSponsorStoryProgressionsManager? = null

        /**
         * Synchronized so only one instance is created; later calls return it and ignore their
         * arguments.
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager, progressionsService: ProgressionsV2Service): DBSponsorStoryProgressionsManager {
            return sInstance ?: DBSponsorStoryProgressionsManager().apply {
                init(context.applicationContext, userSessionManager, progressionsService)
            }.also { sInstance = it }
        }

    }
}
