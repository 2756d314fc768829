/*
 * Stores trial-content progressions in an ObjectBox box, scoped to the logged-in member, and acts
 * as a provider for the progressions service's sync. Local edits are saved as unsynced rows and
 * then request a sync. The service pulls the pending rows through getProgressionsToSync, keyed by
 * local objectId, and passes back the ids it sent so they get flagged as synced. A backend
 * download replaces the whole box with synced rows. init must run first, which getInstance does:
 * before it the box is null and every call does nothing.
 */
package com.jaldevan.balthazar.android.memberData.lockedContent.database

import android.content.Context

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.lockedContent.database.entities.DBTrialContentProgression
import com.jaldevan.balthazar.android.memberData.lockedContent.database.entities.DBTrialContentProgression_
import com.jaldevan.balthazar.android.memberData.lockedContent.database.mappers.DBTrialContentProgressionInverseMapper
import com.jaldevan.balthazar.android.memberData.lockedContent.database.mappers.DBTrialContentProgressionMapper
import com.jaldevan.balthazar.android.memberData.lockedContent.model.TrialContentProgression
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.objectbox.Box
import io.objectbox.BoxStore

import java.util.Date

import timber.log.Timber

class DBTrialContentProgressionManager : IDBTrialContentProgressionManager {

    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null
    private lateinit var progressionsService: ProgressionsV2Service

    /**
     * Opens the shared member-data store only if it is not already open, then registers this
     * manager with the service so the service can pull and confirm its progressions.
     */
    fun init(context: Context, userSessionManager: UserSessionManager, progressionsV2Service: ProgressionsV2Service) {
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context)
        }
        this.boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager
        progressionsV2Service.registerProvider(this)
        this.progressionsService = progressionsV2Service
    }

    /**
     * Falls back to "" when no session manager is set or it returns null, so the queries then
     * match only rows whose member is empty.
     */
    private fun getLoggedMemberId(): String {
        return userSessionManager?.getLoggedMemberId() ?: ""
    }

    /**
     * Returns null until init sets the store, which turns each operation below into a no-op or an
     * empty result.
     */
    private fun getBox(): Box<DBTrialContentProgression>? {
        return boxStore?.boxFor(DBTrialContentProgression::class.java)
    }

    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {
        getBox()?.also { box ->
            // We delete all on device progressions
            box.removeAll()
            // Only TrialContent progressions belong in this box; other types are ignored here.
            val trialProgressions = allProgressionsFromBackend.filter { it.type is ProgressionV2Type.TrialContent }
            if (trialProgressions.isNotEmpty()) {
                // Entries the mapper cannot convert come back null and are dropped; the rest are
                // marked synced because they already mirror the backend.
                trialProgressions.run(ListMapper(DBTrialContentProgressionMapper())::map)
                    .filterNotNull()
                    .map { it.apply { isSynced = true } }
                    .also {
                        box.put(it)
                    }
            }
        }
    }

    override fun getProgressionsToSync(): Map<Long, ProgressionV2> {
        getBox()?.apply {
            // Picks only pending rows of the current member.
            val query = query()
                .equal(DBTrialContentProgression_.isSynced, false)
                .and()
                .equal(DBTrialContentProgression_.member, getLoggedMemberId())
                .build()
            return query.find().let { list ->
                query.close()
                if (list.isNotEmpty()) {
                    val mapper = DBTrialContentProgressionInverseMapper()
                    // Rows with an empty member are skipped; the inverse mapper must return
                    // non-null here, or !! throws.
                    return list
                        .filter { !TextUtils.isEmpty(it.member) }
                        .associate { it.objectId to mapper.map(it)!! }

                } else {
                    mapOf()
                }
            }
        } ?: run {
            return mapOf()
        }
    }

    /**
     * Receives the objectIds that getProgressionsToSync handed out. Ids that are unknown, already
     * synced or owned by another member match nothing and are left alone.
     */
    override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {
        getBox()?.apply {
            query()
                .`in`(DBTrialContentProgression_.objectId, progressionsLocalDatabaseIds.toLongArray())
                .and()
                .equal(DBTrialContentProgression_.isSynced, false)
                .and()
                .equal(DBTrialContentProgression_.member, getLoggedMemberId())
                .build()
                .find()
                .also { list ->
                    if (list.isNotEmpty()) {
                        list.onEach { it.isSynced = true }
                        put(list)
                    }
                }
        }
    }

    /**
     * Deletes any row for the same member, type and contentId first, so each piece of content
     * keeps one row. A fresh unsynced row stamped with the current ISO 8601 time then replaces it.
     */
    override fun updateTrialContentProgression(progression: TrialContentProgression) {
        getBox()?.also { box ->
            // Remove existing progression
            box.query()
                .equal(DBTrialContentProgression_.member, getLoggedMemberId())
                .equal(DBTrialContentProgression_.type, progression.type?.apiValue())
                .equal(DBTrialContentProgression_.contentId, progression.contentId)
                .build().remove()

            DBTrialContentProgression().also { model ->
                model.contentId = progression.contentId
                model.member = getLoggedMemberId()
                model.type = progression.type?.apiValue()
                model.data = progression.rawData
                model.userUpdateAt = ISO8601DateFormatter.formatDate(Date())
                model.isSynced = false

                box.put(model)
                // Runs after put so the new row is already visible to getProgressionsToSync when
                // the service asks for pending rows.
                progressionsService.syncPendingProgressions()
            }
        }
    }

    /**
     * Returns the contentIds of the current member's rows of this type, whether synced or not;
     * empty if init has not run.
     */
    override fun getTrialContentProgressionIdsForType(contentType: String): List<String> {
        return getBox()?.run {
            query()
                .equal(DBTrialContentProgression_.member, getLoggedMemberId())
                .equal(DBTrialContentProgression_.type, contentType)
                .build()
                .property(DBTrialContentProgression_.contentId)
                .findStrings()
                .toList()
        } ?: emptyList()
    }

    override fun deleteProgressions() {
        try {
            // The removal runs asynchronously in a transaction with a null callback, so failures
            // inside it are not reported; the catch only sees errors thrown while scheduling it.
            boxStore?.callInTxAsync({
                getBox()?.removeAll()
            }, null)
        } catch (e: Exception) {
            Timber.e("Error deleting Exercises progression")
        }
    }

    companion object {
        @Volatile
        private var sInstance: DBTrialContentProgressionManager? = null

        /**
         * Creates and initialises the instance only once; later calls return it and ignore their
         * arguments.
         */
        @Synchronized
        fun getInstance(
            context: Context,
            userSessionManager: UserSessionManager,
            progressionsService: ProgressionsV2Service
        ): DBTrialContentProgressionManager {
            return sInstance ?: DBTrialContentProgressionManager().apply {
                init(context.applicationContext, userSessionManager, progressionsService)
            }.also { sInstance = it }
        }
    }

}
