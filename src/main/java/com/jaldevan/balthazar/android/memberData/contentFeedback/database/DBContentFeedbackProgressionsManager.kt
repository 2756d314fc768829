/*
 * Keeps a member's content feedback (category, exercise and post) in an ObjectBox table and serves
 * as a progression provider for ProgressionsV2Service. getInstance builds a single shared instance
 * and calls init, which opens the member-data box store and registers the manager with the
 * service. init must run before any other method, since progressionsService is lateinit. Feedback
 * is written locally by updateFeedbackProgression, which then requests a sync; the service reads
 * unsynced rows through getProgressionsToSync and reports back through onProgressionsSynchronized.
 * Every database method does nothing, or returns an empty or false result, when the box store is
 * null.
 */
package com.jaldevan.balthazar.android.memberData.contentFeedback.database

import android.content.Context

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import io.objectbox.kotlin.query
import com.jaldevan.balthazar.android.memberData.contentFeedback.database.entities.DBContentFeedbackProgression
import com.jaldevan.balthazar.android.memberData.contentFeedback.database.entities.DBContentFeedbackProgression_
import com.jaldevan.balthazar.android.memberData.contentFeedback.database.mappers.DBContentFeedbackProgressionInverseMapper
import com.jaldevan.balthazar.android.memberData.contentFeedback.database.mappers.DBContentFeedbackProgressionMapper
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor

import java.util.Date

import timber.log.Timber

import unnamed.ContentFeedbackNegativeReason

/**
 * Handle content feedback progressions
 */

class DBContentFeedbackProgressionsManager : IDBContentFeedbackProgressionsManager {

    companion object {

        @Volatile
        private var sInstance: DBContentFeedbackProgressionsManager? = null

        /**
         * Together with the volatile field, this lock ensures that concurrent first calls create
         * and initialise only one instance. Later calls ignore their arguments and return the
         * existing instance.
         */
        @Synchronized
        fun getInstance(
            context: Context,
            userSessionManager: UserSessionManager,
            progressionsService: ProgressionsV2Service
        ): DBContentFeedbackProgressionsManager {
            var instance = sInstance
            if (instance == null) {
                instance = DBContentFeedbackProgressionsManager()
                // Passing the application context keeps the long-lived singleton from holding an
                // Activity context.
                instance.init(
                    context.applicationContext,
                    userSessionManager,
                    progressionsService
                )
                sInstance = instance
            }
            return instance
        }
    }

    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null
    /**
     * This is assigned only in init, so updateFeedbackProgression throws if it is called before
     * init.
     */
    private lateinit var progressionsService: ProgressionsV2Service

    fun init(context: Context, userSessionManager: UserSessionManager, progressionsV2Service: ProgressionsV2Service) {
        // The shared member-data store is opened once and then reused, not opened again per
        // manager.
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context)
        }

        this.boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager
        // Registering lets the service call storeProgressions, getProgressionsToSync and
        // onProgressionsSynchronized on this manager.
        progressionsV2Service.registerProvider(this)
        progressionsService = progressionsV2Service
    }

    private fun getLoggedMemberId(): String {
        // With no session manager or no logged member, the member field becomes an empty string.
        return userSessionManager?.getLoggedMemberId() ?: ""
    }

    // region IProgressionsV2Provider

    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {
        // Only the three content feedback types are kept; every other type in the backend list is
        // ignored here.
        val progressionsToStore = allProgressionsFromBackend.filter {
            it.type is ProgressionV2Type.CONTENT_CATEGORY_FEEDBACK ||
                    it.type is ProgressionV2Type.CONTENT_EXERCISE_FEEDBACK ||
                    it.type is ProgressionV2Type.CONTENT_POST_FEEDBACK
        }
        val progressionMapper = DBContentFeedbackProgressionMapper()

        this.boxStore?.let { boxStore ->
            val progressionBox = boxStore.boxFor<DBContentFeedbackProgression>()

            // Every local row is removed first, including rows not yet synced, so that after the
            // put the table matches the filtered backend list.
            progressionBox.query().build().use {
                val allItemsFromDb = it.find()
                progressionBox.remove(allItemsFromDb)
            }

            // Progressions that the mapper cannot convert come back as null and are dropped.
            val progressionEntities = ListMapper(progressionMapper)
                .map(progressionsToStore)
                .filterNotNull()
            // These rows came from the backend, so they are flagged as synced to keep them out of
            // getProgressionsToSync.
            progressionEntities.forEach { it.isSynced = true }
            progressionBox.put(progressionEntities)
        }
    }

    override fun getProgressionsToSync(): Map<Long, ProgressionV2> {
        val progressionInverseMapper = DBContentFeedbackProgressionInverseMapper()

        return this.boxStore?.let { boxStore ->
            val progressionBox = boxStore.boxFor<DBContentFeedbackProgression>()
            val progressionEntities = progressionBox
                .query { equal(DBContentFeedbackProgression_.isSynced, false) }.find()
                .filterNotNull()

            // Keying by objectId lets the service report back which rows succeeded through
            // onProgressionsSynchronized. The inverse mapper result is asserted non-null, so a row
            // it cannot map throws.
            progressionEntities.associateBy({ it.objectId }, { progressionInverseMapper.map(it)!! })
        } ?: emptyMap()
    }

    override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {
        this.boxStore?.let { boxStore ->
            val ids = progressionsLocalDatabaseIds.toSet().toLongArray()
            val progressionBox = boxStore.boxFor<DBContentFeedbackProgression>()
            val entitiesToUpdate = progressionBox
                .query { `in`(DBContentFeedbackProgression_.objectId, ids) }.find()

            entitiesToUpdate.forEach { it.isSynced = true }
            progressionBox.put(entitiesToUpdate)
        }
    }

    // endregion

    override fun isFeedbackProgressionExists(contentId: String, type: ProgressionV2Type): Boolean {
        this.boxStore?.let { boxStore ->
            val progressionBox = boxStore.boxFor<DBContentFeedbackProgression>()
            val entities = progressionBox
                .query {
                    equal(DBContentFeedbackProgression_.contentId, contentId)
                    // A type whose apiValue is null is matched against the empty string.
                    equal(DBContentFeedbackProgression_.type, type.apiValue ?: "")
                }.find()
                .filterNotNull()

            return entities.isNotEmpty()
        } ?: run {
            return false
        }
    }

    override fun updateFeedbackProgression(contentId: String, type: ProgressionV2Type, isPositive: Boolean, negativeFeedbackReasons: List<ContentFeedbackNegativeReason>?, userInput: String?) {
        val progression = ProgressionV2()
        progression.member = getLoggedMemberId()
        progression.contentId = contentId
        progression.type = type
        progression.userUpdatedAtDate = Date()
        val rawData = mutableMapOf<String, Any>()
        // For example, negative feedback with null reasons gives {feedbackType: "negative",
        // reasons: []}. Positive feedback never has a reasons key.
        rawData["feedbackType"] = if (isPositive) "positive" else "negative"
        if (!isPositive) {
            rawData["reasons"] = negativeFeedbackReasons?.map { it.apiValue } ?: emptyList<String>()
        }
        // Null or whitespace-only input such as "  " is left out of rawData.
        if (!userInput.isNullOrBlank()) {
            rawData["userInput"] = userInput
        }
        progression.rawData = rawData

        this.boxStore?.let { boxStore ->
            val progressionMapper = DBContentFeedbackProgressionMapper()
            val progressionBox = boxStore.boxFor<DBContentFeedbackProgression>()

            // The match is on contentId only, so earlier feedback for the same content of any type
            // is removed before the new row is put.
            progressionBox.query {
                equal(DBContentFeedbackProgression_.contentId, contentId)
            }.find().let { entitiesToRemove ->
                progressionBox.remove(entitiesToRemove)
            }

            progressionMapper.map(progression)?.let { dbProgression ->
                progressionBox.put(dbProgression)
            }
        }

        // A sync is requested even when the box store is null and nothing was saved. The empty
        // lambda ignores the outcome.
        progressionsService.syncPendingProgressions {}
    }

    override fun deleteProgressions() {
        try {
            // Removal runs in an asynchronous transaction, so rows may still exist right after
            // this returns. The catch only sees exceptions thrown while the transaction is being
            // scheduled.
            this.boxStore?.callInTxAsync({
                this.boxStore?.let { boxStore ->
                    boxStore.boxFor<DBContentFeedbackProgression>()?.removeAll()
                }
            }, null)
        } catch (e: Exception) {
            Timber.e("Error deleting Exercises progression")
        }
    }
}
