/*
 * Keeps the local ObjectBox copy of the user's Parcoursup formation progressions and acts as the
 * provider that the progressions service syncs with. Local edits through addFormations and
 * deleteFormation write rows flagged unsynced, then ask the service to sync. getProgressionsToSync
 * hands out those rows keyed by local object id, and onProgressionsSynchronized takes such ids
 * back to flip the flag. storeProgressions replaces the whole table with the backend list, marked
 * synced. The instance must be set up through init, normally via getInstance, before use, because
 * the store, the member lookup and the service all come from there.
 */
package com.jaldevan.balthazar.android.parcoursup.database

import android.content.Context

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.parcoursup.database.entities.DBParcoursupFormationProgression
import com.jaldevan.balthazar.android.parcoursup.database.entities.DBParcoursupFormationProgression_
import com.jaldevan.balthazar.android.parcoursup.database.mappers.DBParcoursupFormationProgressionInverseMapper
import com.jaldevan.balthazar.android.parcoursup.database.mappers.DBParcoursupFormationProgressionMapper
import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder

import java.util.Date
import java.util.LinkedHashMap

import timber.log.Timber

class DBParcoursupProgressionsManager : IDBParcoursupProgressionsManager {

    /**
     * Shared store taken from ParcoursupObjectBox; while it is null every database step is
     * skipped, and the readers return an empty map or list.
     */
    private var boxStore: BoxStore? = null

    private var userSessionManager: UserSessionManager? = null

    /**
     * Set only in init; addFormations and deleteFormation read it, so calling them before init
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var progressionsService: ProgressionsV2Service

    fun init(context: Context, userSessionManager: UserSessionManager, progressionsV2Service: ProgressionsV2Service) {
        // The store is built once in the process-wide ParcoursupObjectBox object and reused by
        // later init calls.
        if (ParcoursupObjectBox.boxStore == null) {
            ParcoursupObjectBox.init(context)
        }
        boxStore = ParcoursupObjectBox.boxStore

        this.userSessionManager = userSessionManager

        // Declare provider for progressions sync
        progressionsV2Service.registerProvider(this)

        // keep progressionsV2Service in variable for later progressions synchronization
        this.progressionsService = progressionsV2Service
    }

    /**
     * Member id that scopes reads and writes; it falls back to an empty string when there is no
     * session manager or it yields null, so rows are then filed and looked up under that same
     * empty id.
     */
    private fun getLoggedMemberId() : String {
        return userSessionManager?.getLoggedMemberId() ?: ""
    }

    /**
     * Every stored row is removed, whatever its member or sync flag, and is replaced by the
     * backend's PARCOURSUP_FORMATION progressions; other types in the input list are ignored.
     */
    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {

        // We have to delete all progressions stored in database for specified type and put all progressions from backend in the database
        val progressionsFromBackend = allProgressionsFromBackend.filter { it.type is ProgressionV2Type.PARCOURSUP_FORMATION }

        // mapper for entity
        val parcoursupFormationProgressionMapper = DBParcoursupFormationProgressionMapper()

        boxStore?.apply {
            runInTx {

            // Only for PARCOURSUP_FORMATION type
            val parcoursupFormationProgressionBox = boxFor(DBParcoursupFormationProgression::class.java)

            // retrieve all entities
            val parcoursupFormationProgressionsQueryBuilder = parcoursupFormationProgressionBox.query()

            val parcoursupFormationProgressionsQuery = parcoursupFormationProgressionsQueryBuilder.build()
            // Find, remove and put run in one transaction, so no other writer can interleave
            // between them.
            val allDbParcoursupFormationProgressions: MutableList<DBParcoursupFormationProgression> = parcoursupFormationProgressionsQuery.find()

            // delete all entities
            parcoursupFormationProgressionBox.remove(allDbParcoursupFormationProgressions)
            parcoursupFormationProgressionsQuery.close()

            // Save all progressions from backend
            val entities = ListMapper(parcoursupFormationProgressionMapper).map(progressionsFromBackend).filterNotNull()
            // Backend rows already match the server, so they are flagged synced and
            // getProgressionsToSync will not send them back.
            entities.forEach { it.isSynced = true }
            parcoursupFormationProgressionBox.put(entities)
            }
        }
    }

    /**
     * Collects rows flagged unsynced, converts them back to ProgressionV2 and keys each by its
     * local objectId, the id that onProgressionsSynchronized takes back. LinkedHashMap keeps the
     * query order, rows the inverse mapper rejects are left out, and a null store gives an empty
     * map.
     */
    override fun getProgressionsToSync(): Map<Long, ProgressionV2> {

        val dbParcoursupFormationProgressionMapper = DBParcoursupFormationProgressionInverseMapper()
        val modifiedProgressions = LinkedHashMap<Long, ProgressionV2>()

        boxStore?.apply {

            // Data Progressions
            val progressionsBox = boxFor(DBParcoursupFormationProgression::class.java)

            // retrieve all progressions without synced flag
            val progressionsQueryBuilder = progressionsBox.query()
            progressionsQueryBuilder.equal(DBParcoursupFormationProgression_.isSynced, false)
            val progressionsQuery = progressionsQueryBuilder.build()
            val progressions = progressionsQuery.find()
            progressionsQuery.close()

            progressions.filterNotNull().forEach {
                val progressionToSave = dbParcoursupFormationProgressionMapper.map(it)
                progressionToSave?.let { progression -> modifiedProgressions[it.objectId] = progression }
            }
        }
        return modifiedProgressions
    }

    /**
     * Looks up the given local ids, with duplicates collapsed through the set, and marks the found
     * rows synced; ids with no matching row are ignored.
     */
    override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {
        boxStore?.apply {

            // set flag synced to true for synchronized progressions
            val progressionsToSyncIds = progressionsLocalDatabaseIds.toSet()

            // Data Progressions
            val progressionsBox = boxFor(DBParcoursupFormationProgression::class.java)
            val progressionsQueryBuilder = progressionsBox.query()

            progressionsQueryBuilder.`in`(DBParcoursupFormationProgression_.objectId, progressionsToSyncIds.toLongArray())
            progressionsQueryBuilder.build().let { query ->
                val progressionsToSync = query.find()
                query.close()

                progressionsToSync.forEach {
                    it.isSynced = true
                }
                // synced progressions are kept in the database
                progressionsBox.put(progressionsToSync)
            }
        }
    }

    /**
     * Returns the contentIds of the logged member's active formation rows, ordered by userUpdateAt
     * descending, skipping rows without contentId. The return inside apply exits the whole
     * function, so emptyList is reached only when the store is null.
     */
    override fun getActiveFormationIds(): List<String> {

        boxStore?.apply {

            // Parcoursup Data
            val parcoursupFormationsActionProgressionBox = boxFor(DBParcoursupFormationProgression::class.java)

            // Build Query
            val parcoursupFormationsActionProgressionsQueryBuilder = parcoursupFormationsActionProgressionBox.query()
            parcoursupFormationsActionProgressionsQueryBuilder.equal(DBParcoursupFormationProgression_.active, true)
            parcoursupFormationsActionProgressionsQueryBuilder.equal(DBParcoursupFormationProgression_.type, ProgressionV2Type.PARCOURSUP_FORMATION.apiValue ?: "")
            parcoursupFormationsActionProgressionsQueryBuilder.equal(DBParcoursupFormationProgression_.member, getLoggedMemberId())

            // retrieve entities
            val parcoursupFormationsProgressionsQuery = parcoursupFormationsActionProgressionsQueryBuilder.build()
            val parcoursupFormationsProgressions: MutableList<DBParcoursupFormationProgression> = parcoursupFormationsProgressionsQuery.find()
            parcoursupFormationsProgressionsQuery.close()

            // return lists for formations
            return parcoursupFormationsProgressions.filterNotNull()
                .sortedByDescending { it.userUpdateAt }
                .mapNotNull { it.contentId }
                .toList()
        }
        return emptyList()
    }

    /**
     * Upserts one active, unsynced progression per formation for the logged member, deleting that
     * member's existing rows for the same contentIds first, then requests a sync. For example,
     * adding formation F1 twice leaves a single F1 row carrying the later timestamp.
     */
    override fun addFormations(formations: List<ParcoursupFormation>) {

        // Get Parcoursup Formation Ids
        val parcoursupFormationIds = formations.map { it.id }.toList()

        // Prepare progressions
        val progressions = formations.map { formation ->
            ProgressionV2().apply {
                member                = getLoggedMemberId()
                contentId             = formation.id
                type                  = ProgressionV2Type.PARCOURSUP_FORMATION
                userUpdatedAtDate     = Date()
                active                = true // default value true for user progressions
                // gtaCode is put in rawData only when the formation has one; otherwise rawData
                // stays an empty map.
                rawData               = mutableMapOf<String, Any>().apply {
                    formation.gTaCode?.let {
                        put("gtaCode", it)
                    }
                }
            }
        }.toList()

        boxStore?.apply {

            // Parcoursup Formations Data
            val formationsContentIdProperty = DBParcoursupFormationProgression_.contentId
            val parcoursupMemberProperty = DBParcoursupFormationProgression_.member
            val parcoursupMemberId = getLoggedMemberId()

            val parcoursupFormationProgressionMapper = DBParcoursupFormationProgressionMapper()
            val parcoursupFormationsProgressionBox = boxFor(DBParcoursupFormationProgression::class.java)
            val parcoursupProgressionsToDeleteQueryBuilder = parcoursupFormationsProgressionBox.query()

            // Content ids match case-insensitively, so an existing row for abc is replaced when
            // ABC is added.
            parcoursupProgressionsToDeleteQueryBuilder.`in`(formationsContentIdProperty, parcoursupFormationIds.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
            parcoursupProgressionsToDeleteQueryBuilder.equal(parcoursupMemberProperty, parcoursupMemberId)

            // delete all entities
            val parcoursupProgressionsToDeleteQuery = parcoursupProgressionsToDeleteQueryBuilder.build()
            val parcoursupProgressionsToDelete = parcoursupProgressionsToDeleteQuery.find()
            parcoursupFormationsProgressionBox.remove(parcoursupProgressionsToDelete)
            parcoursupProgressionsToDeleteQuery.close()

            // Save all progressions
            val entities: List<DBParcoursupFormationProgression> = ListMapper(parcoursupFormationProgressionMapper).map(progressions).filterNotNull()
            // Left unsynced so getProgressionsToSync picks these rows up on the next sync.
            entities.forEach { it.isSynced = false }
            parcoursupFormationsProgressionBox.put(entities)
        }

        // Synchronize progressions
        progressionsService.syncPendingProgressions { }
    }

    /**
     * Soft delete: the member's rows for this formation stay in the database but become inactive,
     * get a fresh update time and are flagged unsynced. The deactivation is then sent on the next
     * sync, and getActiveFormationIds stops returning the formation.
     */
    override fun deleteFormation(formationId: String) {

        boxStore?.apply {

            val formationIds = listOf(formationId)

            // Parcoursup Formations Data
            val parcoursupFormationsActionProgressionBox = boxFor(DBParcoursupFormationProgression::class.java)
            val formationsContentIdProperty = DBParcoursupFormationProgression_.contentId
            val parcoursupMemberProperty = DBParcoursupFormationProgression_.member
            val parcoursupMemberId = getLoggedMemberId()

            // Build Query
            val parcoursupFormationsActionProgressionsQueryBuilder = parcoursupFormationsActionProgressionBox.query()
            parcoursupFormationsActionProgressionsQueryBuilder.`in`(formationsContentIdProperty, formationIds.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
            parcoursupFormationsActionProgressionsQueryBuilder.equal(parcoursupMemberProperty, parcoursupMemberId)

            // retrieve entities
            val parcoursupFormationsProgressionsQuery = parcoursupFormationsActionProgressionsQueryBuilder.build()
            val parcoursupFormationsProgressions: MutableList<DBParcoursupFormationProgression> = parcoursupFormationsProgressionsQuery.find()
            parcoursupFormationsProgressionsQuery.close()

            // mark all as deleted and as not synced
            parcoursupFormationsProgressions.forEach {
                it.active = false
                // Stored as an ISO 8601 string in the field that getActiveFormationIds sorts by.
                it.userUpdateAt = ISO8601DateFormatter.formatDate(Date())
                it.isSynced = false
            }

            // Save entities
            parcoursupFormationsActionProgressionBox.put(parcoursupFormationsProgressions)
        }

        // Synchronize progressions
        progressionsService.syncPendingProgressions { }
    }

    /**
     * Removes every progression row of every member asynchronously, so rows may still be present
     * right after this returns.
     */
    override fun deleteProgressions() {

        // The catch covers only exceptions thrown while submitting; an error inside the async
        // transaction goes to the callback, which is null here.
        try {
            boxStore?.callInTxAsync({
                boxStore?.run {
                    val boxProgression: Box<DBParcoursupFormationProgression>? = this.boxFor(DBParcoursupFormationProgression::class.java)
                    boxProgression?.removeAll()
                }
            }, null)
        } catch (e: Exception) {
            Timber.e("Error deleting Parcoursup progressions")
        }
    }

    companion object {

        @Volatile private var sInstance: DBParcoursupProgressionsManager? = null

        // Returns the singleton instance, creating it on first call
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager, progressionsService: ProgressionsV2Service): DBParcoursupProgressionsManager {
            // Later calls return the existing instance and ignore their arguments; sInstance is
            // assigned only after init has finished.
            return sInstance ?: DBParcoursupProgressionsManager().apply {
                val appContext = context.applicationContext
                // init with application context
                init(appContext, userSessionManager, progressionsService)
                sInstance = this
            }
        }
    }
}
