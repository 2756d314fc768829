/*
 * Keeps adaptive recommendation items and per-member recommendation parameters in the shared
 * ObjectBox store, converting between API or model objects and database entities through mapper
 * classes. getInstance creates one manager, which opens AdaptiveObjectBox if needed and keeps the
 * session manager that supplies the member id. Member parameter rows are scoped to that member id.
 * Local updates store rows with isSynced false and server stores write them as true.
 * getMemberRecommendationParametersToSync hands out unsynced rows keyed by objectId, and
 * onMemberRecommendationParametersSynced takes those ids back to mark the rows synced. Every
 * operation does nothing, or returns null, false or an empty map, when the store is null.
 */
package com.jaldevan.balthazar.android.adaptive.database

import android.content.Context

import com.jaldevan.balthazar.android.adaptive.database.entities.DBAdaptiveItemWithRecommendations
import com.jaldevan.balthazar.android.adaptive.database.entities.DBAdaptiveItemWithRecommendations_
import com.jaldevan.balthazar.android.adaptive.database.entities.DBMemberRecommendationParameters
import com.jaldevan.balthazar.android.adaptive.database.entities.DBMemberRecommendationParameters_
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBAdaptiveRecommendationInverseMapper
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBAdaptiveRecommendationMapper
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBMemberAdaptiveRecommendationsParametersInverseMapper
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBMemberAdaptiveRecommendationsParametersMapper
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveMemberRecommendationParameters
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveItemWithRecommendations
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.squareup.moshi.Moshi

import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder

import timber.log.Timber

/**
 * init is private, so a manager built with the constructor rather than getInstance has no store,
 * and each of its calls is a no-op.
 */
class DBAdaptiveV2Manager : IDBAdaptiveV2Manager {
    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null
    /**
     * Built on first use and passed to both item mappers.
     */
    private val moshi by lazy {
        Moshi.Builder().build()
    }

    companion object {
        @Volatile
        private var sInstance: DBAdaptiveV2Manager? = null

        /**
         * Synchronized creation means at most one manager is built. Later calls ignore their
         * arguments and return the first instance, even when given a different userSessionManager.
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager): DBAdaptiveV2Manager {
            var manager = sInstance
            if (manager == null) {
                manager = DBAdaptiveV2Manager()
                manager.init(context.applicationContext, userSessionManager)
                sInstance = manager
            }
            return manager
        }
    }

    /**
     * Opens the store only if nobody has yet, so every manager works on AdaptiveObjectBox's one
     * store.
     */
    private fun init(context: Context, userSessionManager: UserSessionManager) {
        if (AdaptiveObjectBox.boxStore == null) {
            AdaptiveObjectBox.init(context)
        }
        boxStore = AdaptiveObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    /**
     * Falls back to an empty string when there is no session manager or no logged member id, and
     * member-scoped queries and mappers then use that value.
     */
    private fun getMemberId(): String {
        return userSessionManager?.getLoggedMemberId() ?: ""
    }

    /**
     * Replaces the whole item box by removing every existing row and then putting the mapped
     * values. Entries the mapper turns into null are dropped by filterNotNull.
     */
    override fun storeAdaptiveRecommendations(values: List<ApiAdaptiveItemWithRecommendations>?) {
        val mapper = DBAdaptiveRecommendationMapper(moshi)
        val adaptiveItemWithRecommendationsBox = boxStore?.boxFor(DBAdaptiveItemWithRecommendations::class.java) ?: return

        val existingQuery = adaptiveItemWithRecommendationsBox.query().build()
        val existingValues = existingQuery.find()
        adaptiveItemWithRecommendationsBox.remove(existingValues)
        existingQuery.close()

        val adaptiveItemWithRecommendations = ListMapper(mapper).map(values).filterNotNull()
        adaptiveItemWithRecommendations.forEach {
        }
        adaptiveItemWithRecommendationsBox.put(adaptiveItemWithRecommendations)
    }

    /**
     * Counts rows whose id equals contentId. A missing store gives a count of 0, so the result is
     * false.
     */
    override fun isAdaptiveRecommendationExists(contentId: String?): Boolean {
        val box = boxStore?.boxFor(DBAdaptiveItemWithRecommendations::class.java)
        val count = box?.query()?.equal(DBAdaptiveItemWithRecommendations_.id, contentId)?.build()?.let { query ->
            val result = query.count()
            query.close()
            result
        } ?: 0
        return count > 0
    }

    /**
     * Returns null without querying when the store is missing or contentId is null or blank.
     * Otherwise it maps the first row with that id back to the API type.
     */
    override fun getAdaptiveRecommendationForContentId(contentId: String?): ApiAdaptiveItemWithRecommendations? {
        val idProperty = DBAdaptiveItemWithRecommendations_.id
        val boxStore = this.boxStore
        val apiAdaptiveItemWithRecommendations = if (boxStore != null) {
            val mapper = DBAdaptiveRecommendationInverseMapper(moshi)
            val result =
                if (!contentId.isNullOrBlank()) {
                    val query = boxStore.boxFor(DBAdaptiveItemWithRecommendations::class.java)
                        .query()
                        .equal(idProperty, contentId)
                        .build()
                    val dbApiAdaptiveItemWithRecommendations = query.findFirst()
                    query.close()
                    if (dbApiAdaptiveItemWithRecommendations != null) mapper.map(dbApiAdaptiveItemWithRecommendations) else null
                } else null
            result
        } else null
        return apiAdaptiveItemWithRecommendations
    }

    /**
     * Returns null when the store is missing or contentId is null or blank.
     */
    override fun getMemberRecommendationParameters(contentId: String?): AdaptiveMemberRecommendationParameters? {
        val idProperty = DBMemberRecommendationParameters_.id
        val boxStore = this.boxStore
        if (boxStore != null) {
            val mapper = DBMemberAdaptiveRecommendationsParametersMapper()
            // Returns only the first match for the id among the current member's rows.
            return if (!contentId.isNullOrBlank()) {
                val query = boxStore.boxFor(DBMemberRecommendationParameters::class.java)
                    .query()
                    .equal(idProperty, contentId)
                    .equal(DBMemberRecommendationParameters_.member, getMemberId())
                    .build()
                val dbAdaptiveMemberRecommendationParameters = query.findFirst()
                query.close()
                if (dbAdaptiveMemberRecommendationParameters != null) mapper.map(dbAdaptiveMemberRecommendationParameters) else null
            } else null

        } else {
            return null
        }
    }

    /**
     * Single-value update that replaces the current member's row for this content id with the new
     * value. The new row is unsynced, so getMemberRecommendationParametersToSync will return it. A
     * null value or a null contentId returns at once.
     */
    override fun updateMemberRecommendationParameters(newMemberAdaptiveValue: AdaptiveMemberRecommendationParameters?) {
        val contentId = newMemberAdaptiveValue?.contentId ?: return
        val ids = listOf(contentId)

        val idProperty = DBMemberRecommendationParameters_.id
        val memberId = getMemberId()
        val memberProperty = DBMemberRecommendationParameters_.member
        val values = listOf(newMemberAdaptiveValue)
        val boxStore = this.boxStore
        if (boxStore != null) {
            val mapper = DBMemberAdaptiveRecommendationsParametersInverseMapper(getMemberId())
            val memberAdaptiveRecommendationBox = boxStore.boxFor(DBMemberRecommendationParameters::class.java)
            val builder = memberAdaptiveRecommendationBox.query()
            if (memberProperty != null) {
                // The id match ignores case, so a stored row with id "ABC" is removed when
                // updating "abc".
                builder.`in`(idProperty, ids.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                builder.equal(memberProperty, memberId)
            }
            val existingQuery = builder.build()
            val existingValues = existingQuery.find()
            memberAdaptiveRecommendationBox.remove(existingValues)
            existingQuery.close()

            val memberAdaptiveRecommendationParameters = ListMapper(mapper).map(values).filterNotNull()
            memberAdaptiveRecommendationParameters.forEach {
                // false marks the row as a local change that still has to be uploaded.
                it.isSynced = false
            }
            memberAdaptiveRecommendationBox.put(memberAdaptiveRecommendationParameters)
        }
    }

    /**
     * Batch form that removes the member's rows whose id is among the non-null content ids, then
     * puts every mapped value as unsynced. Values with a null contentId add nothing to the removal
     * list but are still passed to the mapper.
     */
    override fun updateMemberRecommendationParameters(newMemberAdaptiveValues: List<AdaptiveMemberRecommendationParameters>) {
        // Keeps only the non-null content ids. The let and the elvis return each id unchanged.
        val ids = newMemberAdaptiveValues.mapNotNull {
            it.contentId?.let { contentId ->
                contentId
            } ?: null

        }

        val idProperty = DBMemberRecommendationParameters_.id
        val memberId = getMemberId()
        val memberProperty = DBMemberRecommendationParameters_.member

        val boxStore = this.boxStore
        if (boxStore != null) {
            val mapper = DBMemberAdaptiveRecommendationsParametersInverseMapper(getMemberId())
            val memberAdaptiveRecommendationBox = boxStore.boxFor(DBMemberRecommendationParameters::class.java)
            val builder = memberAdaptiveRecommendationBox.query()
            if (memberProperty != null) {
                builder.`in`(idProperty, ids.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                builder.equal(memberProperty, memberId)
            }
            val existingQuery = builder.build()
            val existingValues = existingQuery.find()
            memberAdaptiveRecommendationBox.remove(existingValues)
            existingQuery.close()

            val memberAdaptiveRecommendationParameters = ListMapper(mapper).map(newMemberAdaptiveValues).filterNotNull()
            memberAdaptiveRecommendationParameters.forEach {
                it.isSynced = false
            }
            memberAdaptiveRecommendationBox.put(memberAdaptiveRecommendationParameters)
        }
    }

    /**
     * Full replace for the current member that deletes all of that member's rows, unsynced local
     * edits included. It then puts the mapped values with isSynced true, so
     * getMemberRecommendationParametersToSync does not return them. Other members' rows stay
     * untouched.
     */
    override fun storeMemberRecommendationParameters(values: List<AdaptiveMemberRecommendationParameters>) {
        val boxStore = this.boxStore
        if (boxStore != null) {
            val memberProperty = DBMemberRecommendationParameters_.member
            val memberId = getMemberId()
            val mapper = DBMemberAdaptiveRecommendationsParametersInverseMapper(getMemberId())
            val memberAdaptiveRecommendationBox = boxStore.boxFor(DBMemberRecommendationParameters::class.java)

            val builder = memberAdaptiveRecommendationBox.query()
            if (memberProperty != null) {
                builder.equal(memberProperty, memberId)
            }
            val existingQuery = builder.build()
            // The query is closed only after find, because find needs the open query.
            val existingValues = existingQuery.find()

            memberAdaptiveRecommendationBox.remove(existingValues)
            existingQuery.close()

            val memberAdaptiveRecommendationParameters = ListMapper(mapper).map(values).filterNotNull()
            memberAdaptiveRecommendationParameters.forEach {
                it.isSynced = true
            }

            memberAdaptiveRecommendationBox.put(memberAdaptiveRecommendationParameters)
        }

    }

    /**
     * Returns the current member's rows with isSynced false, keyed by objectId, the same ids that
     * onMemberRecommendationParametersSynced takes back. Rows the mapper turns into null are left
     * out.
     */
    override fun getMemberRecommendationParametersToSync(): Map<Long, AdaptiveMemberRecommendationParameters> {
        val mapper = DBMemberAdaptiveRecommendationsParametersMapper()
        val boxStore = this.boxStore
        val dbApiMemberRecommendationParameters: List<DBMemberRecommendationParameters>? = if (boxStore != null) {
            val memberId = getMemberId()
            val memberProperty = DBMemberRecommendationParameters_.member
            val memberAdaptiveRecommendationBox = boxStore.boxFor(DBMemberRecommendationParameters::class.java)
            val builder = memberAdaptiveRecommendationBox.query()
            if (memberProperty != null) {
                builder.equal(memberProperty, memberId)
            }
            val query = builder.equal(DBMemberRecommendationParameters_.isSynced, false)
                .build()
            val values = query.find()
            query.close()
            values.filterNotNull()
        } else {
            null
        }
        val mappedList = dbApiMemberRecommendationParameters?.mapNotNull {
            // Pairs each mapped value with its entity's objectId, so a row with objectId 7 becomes
            // the entry 7 to its parameters.
            mapper.map(it)?.let { memberRecommendationParameters -> it.objectId to memberRecommendationParameters }

        }?.toMap()
        return mappedList ?: emptyMap()
    }

    /**
     * Sets isSynced to true on the rows whose objectId is in the set and writes them back. Ids not
     * found in the box are skipped, and the query is not limited to the current member.
     */
    override fun onMemberRecommendationParametersSynced(valuesSyncedObjectIds: Set<Long>) {
        val boxStore = this.boxStore
        if (boxStore != null) {
            val idsProperty = DBMemberRecommendationParameters_.objectId
            val memberAdaptiveRecommendationBox = boxStore.boxFor(DBMemberRecommendationParameters::class.java)

            val query = memberAdaptiveRecommendationBox.query()
                .`in`(idsProperty, valuesSyncedObjectIds.toLongArray())
                .build()
            val values = query.find()
            query.close()

            values.forEach {
                it.isSynced = true
            }

            memberAdaptiveRecommendationBox.put(values)
        }
    }

    /**
     * Clears both boxes inside an asynchronous transaction with no callback, so the method returns
     * before the deletion finishes. The catch covers exceptions thrown while scheduling the
     * transaction.
     */
    override fun deleteStoredData() {
        try {
            boxStore?.callInTxAsync({
                boxStore?.boxFor(DBAdaptiveItemWithRecommendations::class.java)?.removeAll()
                boxStore?.boxFor(DBMemberRecommendationParameters::class.java)?.removeAll()
            }, null)
        } catch (e: Exception) {
            Timber.e("Error deleting all content")
        }
    }
}
