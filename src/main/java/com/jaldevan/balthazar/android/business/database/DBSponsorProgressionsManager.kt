/*
 * Keeps a local ObjectBox copy of the logged-in member's sponsor lead progressions and tracks
 * which rows still have to be sent to the backend. A backend list replaces every stored row and is
 * marked synced. Local edits made through updateSponsorLeadProgression are marked unsynced and
 * returned by getProgressionsToSync, keyed by local object id. Passing those ids to
 * onProgressionsSynchronized marks the rows synced again. A single instance comes from
 * getInstance, which opens the shared BusinessObjectBox store and registers the manager with the
 * progressions service; reads filter by member id and type and convert rows through the inverse
 * mapper.
 */
package com.jaldevan.balthazar.android.business.database

import android.content.Context
import com.jaldevan.balthazar.android.business.database.entities.DBSponsorLeadProgression
import com.jaldevan.balthazar.android.business.database.entities.DBSponsorLeadProgression_
import com.jaldevan.balthazar.android.business.database.mappers.DBSponsorLeadProgressionInverseMapper
import com.jaldevan.balthazar.android.business.database.mappers.DBSponsorLeadProgressionMapper
import com.jaldevan.balthazar.android.business.database.mappers.toProgressionData
import com.jaldevan.balthazar.android.business.model.progressions.SponsorLeadProgression
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder
import timber.log.Timber
import java.util.Date

class DBSponsorProgressionsManager : IDBSponsorProgressionsManager {

    /**
     * All three fields stay null until init runs. Without a store, each method returns an empty
     * result, null or nothing instead of throwing.
     */
    private var userSessionManager: UserSessionManager? = null
    private var boxStore: BoxStore? = null
    private var progressionsService: ProgressionsV2Service? = null

    companion object {

        @Volatile private var sInstance: DBSponsorProgressionsManager? = null

        /**
         * Synchronized, so two threads cannot both build an instance. Once an instance exists, the
         * arguments of later calls are ignored and the first instance is returned.
         */
        @Synchronized fun getInstance(
            context: Context,
            userSessionManager: UserSessionManager,
            progressionsService: ProgressionsV2Service
        ): DBSponsorProgressionsManager {

            return sInstance ?: DBSponsorProgressionsManager().also {
                // Uses the application context so the long-lived singleton does not hold on to the
                // caller's context.
                it.init(context.applicationContext, userSessionManager, progressionsService)
                sInstance = it
            }
        }
    }

    fun init(context: Context,
             userSessionManager: UserSessionManager,
             progressionsV2Service: ProgressionsV2Service) {
        // Opens the shared store only once; later calls reuse the existing one.
        if (BusinessObjectBox.boxStore == null) {
            BusinessObjectBox.init(context)
        }
        boxStore = BusinessObjectBox.boxStore
        this.userSessionManager = userSessionManager
        progressionsV2Service.registerProvider(this)
        this.progressionsService = progressionsV2Service
    }

    /**
     * Falls back to an empty string when there is no session manager or no logged-in member.
     */
    private val memberId: String
        get() = userSessionManager?.getLoggedMemberId() ?: ""

    /**
     * Asks the store for the box on every access; it is null before init.
     */
    private val progressionStore: Box<DBSponsorLeadProgression>?
        get() = boxStore?.boxFor(DBSponsorLeadProgression::class.java)

    /**
     * removeAll runs before filtering, so even an empty or sponsor-free backend list wipes every
     * row. That includes unsynced local edits of any member.
     */
    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {
        val progressionStore = this.progressionStore ?: return

        // Remove all progression data first
        progressionStore.removeAll()

        val allSponsorProgressions = allProgressionsFromBackend.filter {
            it.type in ProgressionV2Type.ALL_SPONSOR_PROGRESSION_TYPES
        }

        if (allSponsorProgressions.isNotEmpty()) {
            // Rows the mapper cannot convert come back as null and are dropped. The rest are
            // marked synced so they are not sent back to the backend.
            val progressionLocalList = ListMapper<ProgressionV2, DBSponsorLeadProgression>(
                    DBSponsorLeadProgressionMapper()
            )
                    .map(allSponsorProgressions)
                    .filterNotNull()
                    .onEach { it.isSynced = true }

            progressionStore.put(progressionLocalList)
        }
    }

    /**
     * The keys are local object ids, which the caller later hands to onProgressionsSynchronized.
     * For example, unsynced rows 4 and 7 give {4: p4, 7: p7}. The query is closed right after
     * find.
     */
    override fun getProgressionsToSync(): Map<Long, ProgressionV2> {
        progressionStore?.let { store ->
            val unsyncedProgressionV2List = store.query()
                    .equal(DBSponsorLeadProgression_.isSynced, false)
                    .and().equal(DBSponsorLeadProgression_.member, memberId)
                    .build().run { find().apply { close() } }

            return if (unsyncedProgressionV2List.isEmpty()) {
                emptyMap()
            } else {
                val mapper = DBSponsorLeadProgressionInverseMapper()
                // Rows with an empty member, or that the inverse mapper turns into null, are left
                // out of the map.
                return unsyncedProgressionV2List
                        .filter { !it.member.isNullOrEmpty() }
                        .mapNotNull { progression -> mapper.map(progression)?.let { progression.objectId to it } }
                        .toMap()
            }
        }
        return emptyMap()
    }

    override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {

        // Only rows that are in the given ids, still unsynced and owned by the current member are
        // updated. Unknown ids are ignored, and an empty list matches nothing.
        progressionStore?.let { store ->
            val unsyncedProgressions = store.query()
                    .`in`(DBSponsorLeadProgression_.objectId, progressionsLocalDatabaseIds.toLongArray())
                    .and().equal(DBSponsorLeadProgression_.isSynced, false)
                    .and().equal(DBSponsorLeadProgression_.member, memberId)
                    .build().run { find().apply { close() } }

            if (!unsyncedProgressions.isNullOrEmpty()) {
                unsyncedProgressions.forEach { it.isSynced = true }
                store.put(unsyncedProgressions)
            }
        }
    }

    override fun deleteProgressions() {
        try {
            // The removal runs in an async transaction, so the method returns before the rows are
            // gone. The catch only sees exceptions thrown while scheduling it.
            boxStore?.callInTxAsync({ progressionStore?.removeAll() }, null)
        } catch (e: Exception) {
            Timber.e("Error deleting Quiz progression")
        }
    }

    /**
     * Rebuilt on each access; null types and types whose apiValue is null are skipped.
     */
    private val sponsorProgressionTypesArray: Array<String>
        get() = ProgressionV2Type.ALL_SPONSOR_PROGRESSION_TYPES.mapNotNull { it?.apiValue() }.toTypedArray()

    /**
     * Returns every row of the current member whose type matches any sponsor type, ignoring case.
     * An empty list comes back when nothing matches or there is no store.
     */
    override fun getAllSponsorsLeadsProgressions(): List<SponsorLeadProgression> {
        progressionStore?.let { store ->
            val lastProgressions = store.query()
                    .equal(DBSponsorLeadProgression_.member, memberId)
                    .`in`(DBSponsorLeadProgression_.type, sponsorProgressionTypesArray,
                            QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build().find()

            if (lastProgressions.isNotEmpty()) {
                val mapper = DBSponsorLeadProgressionInverseMapper()
                return ListMapper<DBSponsorLeadProgression, SponsorLeadProgression>(mapper).map(lastProgressions)
            }
        }

        return emptyList()
    }

    /**
     * Same filter as getAllSponsorsLeadsProgressions, narrowed to one content id.
     */
    override fun getSponsorInfoLeadsProgression(sponsorInfoId: String): List<SponsorLeadProgression> {
        progressionStore?.let { store ->
            val lastProgressions = store.query()
                    .equal(DBSponsorLeadProgression_.contentId, sponsorInfoId)
                    .equal(DBSponsorLeadProgression_.member, memberId)
                    .`in`(DBSponsorLeadProgression_.type, sponsorProgressionTypesArray,
                            QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build().find()

            if (lastProgressions.isNotEmpty()) {
                val mapper = DBSponsorLeadProgressionInverseMapper()
                return ListMapper<DBSponsorLeadProgression, SponsorLeadProgression>(mapper).map(lastProgressions)
            }
        }

        return emptyList()
    }

    /**
     * findFirst yields a single row matching content id, member and the engagement type's api
     * value. The result is null if there is no match.
     */
    override fun getSponsorLeadProgressionForEngagementType(sponsorInfoOrEventId: String,
                                                   engagmentType: SponsorLeadEngagmentType?): SponsorLeadProgression? {
        progressionStore?.let { store ->
            val lastProgression = store.query()
                    .equal(DBSponsorLeadProgression_.contentId, sponsorInfoOrEventId)
                    .equal(DBSponsorLeadProgression_.member, memberId)
                    .equal(DBSponsorLeadProgression_.type, engagmentType?.progressionV2Type()?.apiValue())
                    .build().findFirst()

            return lastProgression?.let { DBSponsorLeadProgressionInverseMapper().map(it) }
        }
        return null
    }

    /**
     * Upsert: it finds the row by content id, member and type, or builds a new one with those
     * three keys. It then replaces the data, stamps the user update time in ISO 8601 and clears
     * isSynced. That last step makes getProgressionsToSync return the row until the backend
     * confirms it.
     */
    override fun updateSponsorLeadProgression(sponsorLeadProgression: SponsorLeadProgression) {
        progressionStore?.let { store ->
            val dbSponsorProgression = store.query()
                    .equal(DBSponsorLeadProgression_.contentId, sponsorLeadProgression.contentId)
                    .equal(DBSponsorLeadProgression_.member, memberId)
                    .equal(DBSponsorLeadProgression_.type, sponsorLeadProgression.type?.apiValue())
                    .build().findFirst()
                    ?: DBSponsorLeadProgression().apply {
                        contentId = sponsorLeadProgression.contentId
                        member = memberId
                        type = sponsorLeadProgression.type?.apiValue()
                    }

            dbSponsorProgression.apply {
                data = toProgressionData(sponsorLeadProgression) as Map<String, Any>
                userUpdateAt = ISO8601DateFormatter.formatDate(Date())
                isSynced = false
            }.let { store.put(it) }
        }
    }

    /**
     * Unlike the other type filters, this one is an exact single-type match without the
     * case-insensitive option. A missing store gives an empty list.
     */
    override fun getAllSponsorsLeadsProgressionsForType(engagmentType: SponsorLeadEngagmentType): List<SponsorLeadProgression> {
        return ListMapper<DBSponsorLeadProgression, SponsorLeadProgression>(DBSponsorLeadProgressionInverseMapper()).map(
                progressionStore?.query()
                        ?.equal(DBSponsorLeadProgression_.member, memberId)
                        ?.equal(DBSponsorLeadProgression_.type, engagmentType.progressionV2Type().apiValue())
                        ?.build()
                        ?.run { find().apply { close() } }
                        ?.filterNotNull()
                        ?: emptyList()
        )
    }
}
