/*
 * Keeps trial-content progressions in an ObjectBox box and acts as a progressions provider for
 * ProgressionsV2Service. The singleton comes from getInstance, whose init opens the shared
 * member-data store and registers the manager with the service. Before init, getBox yields null,
 * so each method does nothing or returns an empty result. Local edits are written as unsynced rows
 * and trigger a sync request. getProgressionsToSync keys those rows by local object id, and
 * onProgressionsSynchronized takes the same ids back to mark them synced.
 */
package com.jaldevan.balthazar.android.memberData.lockedContent.database.entities

import android.content.Context
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.lockedContent.model.TrialContentProgression
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import io.objectbox.Box
import io.objectbox.BoxStore
import timber.log.Timber
import java.util.Date

class DBTrialContentProgressionManager : IDBTrialContentProgressionManager {

    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null
    /**
     * Set in init and used only to request a sync after a local update.
     */
    private lateinit var progressionsService: ProgressionsV2Service

    /**
     * Opens the process-wide MemberDataObjectBox store only if it is not open yet, so a store that
     * is already open is reused.
     */
    fun init(context: Context, userSessionManager: UserSessionManager, progressionsV2Service: ProgressionsV2Service) {
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context)
        }
        boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager
        progressionsV2Service.registerProvider(this)
        this.progressionsService = progressionsV2Service
    }

    companion object {
        @Volatile
        private var sInstance: DBTrialContentProgressionManager? = null

        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager, progressionsService: ProgressionsV2Service): DBTrialContentProgressionManager {
            var instance = sInstance
            if (instance == null) {
                instance = DBTrialContentProgressionManager()
                instance.init(context.applicationContext, userSessionManager, progressionsService)
                sInstance = instance
            }
            return instance
        }
    }

    private fun getLoggedMemberId(): String {
        // Falls back to an empty string when no session manager is set or it yields null.
        return userSessionManager?.getLoggedMemberId() ?: ""
    }

    private fun getBox(): Box<DBTrialContentProgression>? {
        return boxStore?.boxFor(DBTrialContentProgression::class.java)
    }

    /**
     * Clears the whole box, not just the logged member's rows, even when the list is empty, so
     * unsynced local rows are removed too. Only TrialContent entries are written back, and they
     * are flagged synced so that getProgressionsToSync does not return them.
     */
    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {
        getBox()?.let { box ->
            box.removeAll()
            val trialContentProgressions = allProgressionsFromBackend.filter { it.type is ProgressionV2Type.TrialContent }
            if (trialContentProgressions.isNotEmpty()) {
                ListMapper(DBTrialContentProgressionMapper()).map(trialContentProgressions)?.filterNotNull()
                    ?.onEach { it.isSynced = true }?.let { progressions ->
                        box.put(progressions)
                    }

            }
        }
    }

    /**
     * Collects the logged member's unsynced rows keyed by objectId. For example, pending rows 3
     * and 7 give {3 to …, 7 to …}. The result is empty when the box is unavailable or nothing is
     * pending.
     */
    override fun getProgressionsToSync(): Map<Long, ProgressionV2> {
        val localDatabaseIdToProgressionRequest = mutableMapOf<Long, ProgressionV2>()
        getBox()?.let { box ->
            val query = box.query()
                .equal(DBTrialContentProgression_.isSynced, false).and()
                .equal(DBTrialContentProgression_.member, getLoggedMemberId())
                .build()

            val dbTrialContentProgressionsToSync = query.find()
            query.close()
            if (dbTrialContentProgressionsToSync != null && dbTrialContentProgressionsToSync.isNotEmpty()) {
                val dbTrialContentProgressionToProgressionV2Mapper = DBTrialContentProgressionInverseMapper()
                localDatabaseIdToProgressionRequest.putAll(dbTrialContentProgressionsToSync
                    .filter { !TextUtils.isEmpty(it.member) }
                    .mapNotNull {
                        dbTrialContentProgressionToProgressionV2Mapper.map(it)?.let { progressionsV2 ->
                            it.objectId to progressionsV2
                        }
                    }
                    .toMap())
            }
        }

        return localDatabaseIdToProgressionRequest
    }

    /**
     * Only rows whose id is in the list, that are still unsynced and that belong to the logged
     * member are flipped. Ids with no such row are ignored, so a repeated acknowledgement changes
     * nothing.
     */
    override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {
        getBox()?.let { box ->
            val query = box.query()
                .`in`(DBTrialContentProgression_.objectId, progressionsLocalDatabaseIds.toLongArray()).and()
                .equal(DBTrialContentProgression_.isSynced, false).and()
                .equal(DBTrialContentProgression_.member, getLoggedMemberId())
                .build()
            val trialContentProgressionsSynced = query.find()
            if (trialContentProgressionsSynced != null && trialContentProgressionsSynced.isNotEmpty()) {
                trialContentProgressionsSynced.forEach { it.isSynced = true }
                box.put(trialContentProgressionsSynced)
            }
        }
    }

    /**
     * Works as a replace keyed by member, type and contentId. The old row is deleted, then a new
     * unsynced row stamped with the current time is written, and a sync is requested.
     */
    override fun updateTrialContentProgression(progression: TrialContentProgression) {
        // Supprimer la progression existante pour ce contenu s'il y en a une
        getBox()?.let { box ->
            box.query()
                .equal(DBTrialContentProgression_.member, getLoggedMemberId())
                .equal(DBTrialContentProgression_.type, progression.type?.apiValue())
                .equal(DBTrialContentProgression_.contentId, progression.contentId)
                .build()
                .remove()

            val dbTrialContentProgression = DBTrialContentProgression()
            dbTrialContentProgression.contentId = progression.contentId
            // The member comes from the session rather than from progression.member, so the row is
            // attributed to whoever is logged in.
            dbTrialContentProgression.member = getLoggedMemberId()
            dbTrialContentProgression.type = progression.type?.apiValue()
            dbTrialContentProgression.data = progression.rawData
            dbTrialContentProgression.userUpdateAt = ISO8601DateFormatter.formatDate(Date())
            dbTrialContentProgression.isSynced = false
            box.put(dbTrialContentProgression)
            progressionsService.syncPendingProgressions()
        }
    }

    /**
     * Returns the contentId values of the logged member's rows of the given type, or an empty list
     * when the box is unavailable.
     */
    override fun getTrialContentProgressionIdsForType(contentType: String?): List<String> {
        getBox()?.let { box ->
            return box.query()
                .equal(DBTrialContentProgression_.member, getLoggedMemberId())
                .equal(DBTrialContentProgression_.type, contentType)
                .build()
                .property(DBTrialContentProgression_.contentId)
                .findStrings().toList()
        }
        return listOf()
    }

    override fun deleteProgressions() {
        try {
            // Runs as an asynchronous transaction with no callback, so this method returns before
            // the rows are gone. The catch covers only exceptions thrown while the transaction is
            // being submitted.
            boxStore?.callInTxAsync<Unit>({
                getBox()?.let { box ->
                    box.removeAll()
                }
            }, null)
        } catch (e: Exception) {
            Timber.e("Error deleting Exercises progression")
        }
    }
}
