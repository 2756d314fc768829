/*
 * Keeps the member's content-feedback progressions in a local ObjectBox store and acts as a
 * progression provider for ProgressionsV2Service, which it registers with during init. Backend
 * data arrives through storeProgressions, which replaces every stored row with the post, exercise
 * and category feedback entries, all marked as synced. Local feedback is written by
 * updateFeedbackProgression, which then asks the service to sync. The service reads unsynced rows
 * through getProgressionsToSync and reports them back by object id through
 * onProgressionsSynchronized. Every database method does nothing, or returns an empty or false
 * result, until init has set boxStore.
 */
package com.jaldevan.balthazar.android.memberData.contentFeedback.database

import android.content.Context

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.memberData.contentFeedback.database.entities.DBContentFeedbackProgression
import com.jaldevan.balthazar.android.memberData.contentFeedback.database.entities.DBContentFeedbackProgression_
import com.jaldevan.balthazar.android.memberData.contentFeedback.database.mappers.DBContentFeedbackProgressionInverseMapper
import com.jaldevan.balthazar.android.memberData.contentFeedback.database.mappers.DBContentFeedbackProgressionMapper
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.objectbox.BoxStore
import io.objectbox.kotlin.query

import java.util.Date
import java.util.concurrent.Callable

import timber.log.Timber

import unnamed.FeedBackNegativeReason

class DBFeedbackProgressionsManager: IDBFeedbackProgressionsManager {

    companion object {

        /**
         * The single shared instance; volatile so a write made inside getInstance is seen by other
         * threads.
         */
        @Volatile
        private var sInstance: DBFeedbackProgressionsManager? = null

        /**
         * Synchronized, so concurrent first calls create and initialise only one manager. Later
         * calls return the existing instance and ignore their arguments. The singleton keeps the
         * application context, not the caller's context.
         */
        @Synchronized
        fun getInstance(
            context: Context,
            userSessionManager: UserSessionManager,
            progressionsService: ProgressionsV2Service
        ): DBFeedbackProgressionsManager {
            var manager = sInstance
            if (manager == null) {
                manager = DBFeedbackProgressionsManager()
                manager.init(context.applicationContext, userSessionManager, progressionsService)
                sInstance = manager
            }
            return manager

        }
    }

    /**
     * Set only in init, so calling updateFeedbackProgression before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var progressionsService: ProgressionsV2Service
    /**
     * Stays null until init runs; each query method checks it and skips the database work while it
     * is null.
     */
    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null

    /**
     * Starts the shared member-data ObjectBox only when no store exists yet, so several managers
     * can share one store.
     */
    fun init(context: Context, userSessionManager: UserSessionManager,
             progressionsV2Service: ProgressionsV2Service) {
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context)
        }
        boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager
        // Registers this manager as a provider, so the service can call getProgressionsToSync and
        // onProgressionsSynchronized on it.
        progressionsV2Service.registerProvider(this)
        progressionsService = progressionsV2Service
    }

    /**
     * Falls back to an empty string when there is no session manager or no logged member.
     */
    private fun getLoggedMemberId(): String {
        userSessionManager?.let {
            val loggedMemberId = it.getLoggedMemberId()
            if (loggedMemberId != null) {
                return loggedMemberId
            }
        }
        return ""
    }

    /**
     * Backend progressions of other types are dropped. Every stored feedback row is removed,
     * synced or not, before the filtered list is inserted.
     */
    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {
        val filteredProgressionsFromBackend = allProgressionsFromBackend.filter {
            it.type is ProgressionV2Type.CONTENT_POST_FEEDBACK ||
                    it.type is ProgressionV2Type.CONTENT_EXERCISE_FEEDBACK ||
                    it.type is ProgressionV2Type.CONTENT_CATEGORY_FEEDBACK
        }
        val feedbackProgressionDBMapper = DBContentFeedbackProgressionMapper()

        boxStore?.let { boxStore ->
            // First, remove all stored feedback progressions
            val dbContentFeedbackProgressionBox = boxStore.boxFor(
                DBContentFeedbackProgression::class.java)
            val dbContentFeedbackProgressionQuery = dbContentFeedbackProgressionBox.query().build()
            val dbContentFeedbackProgressionsToRemoveWhenSynched = dbContentFeedbackProgressionQuery.find()
            dbContentFeedbackProgressionBox.remove(dbContentFeedbackProgressionsToRemoveWhenSynched)
            dbContentFeedbackProgressionQuery.close()

            // Then, insert new list of progressions
            val fullListOfProgressionsFromBackend = ListMapper(feedbackProgressionDBMapper).map(
                filteredProgressionsFromBackend).filterNotNull()
            // These rows came from the backend, so they are marked synced and
            // getProgressionsToSync will not send them back.
            fullListOfProgressionsFromBackend.forEach { it.isSynced = true }
            dbContentFeedbackProgressionBox.put(fullListOfProgressionsFromBackend)

        }
    }

    /**
     * Returns only rows whose isSynced is false, or an empty map when the store is not ready.
     */
    override fun getProgressionsToSync(): Map<Long, ProgressionV2> {
        val mapper = DBContentFeedbackProgressionInverseMapper()
        boxStore?.let { boxStore ->
            val query = boxStore.boxFor(
                DBContentFeedbackProgression::class.java).query {
                equal(DBContentFeedbackProgression_.isSynced, false)
            }
            val dbProgressions = query.find()
            query.close()
            val validDbProgressions = dbProgressions.filterNotNull()
            // Keys each row by its local objectId. The service passes these keys back to
            // onProgressionsSynchronized.
            return validDbProgressions.associate { it.objectId to mapper.map(it)!! }
        }
        return emptyMap()
    }

    /**
     * Duplicate ids collapse in the set. Ids that match no stored row are ignored, and an empty
     * list updates nothing.
     */
    override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {
        boxStore?.let { boxStore ->
            val localObjectIds = progressionsLocalDatabaseIds.toSet()
            val progressionsBox = boxStore.boxFor(DBContentFeedbackProgression::class.java)
            val progressionsQuery = progressionsBox.query().`in`(
                DBContentFeedbackProgression_.objectId, localObjectIds.toLongArray()).build()
            val progressionsToUpdate = progressionsQuery.find()
            progressionsQuery.close()
            progressionsToUpdate.forEach { it.isSynced = true }
            progressionsBox.put(progressionsToUpdate)
        }
    }

    /**
     * True when at least one stored row matches both the content id and the type's api value.
     */
    override fun isFeedbackProgressionExists(contentId: String, type: ProgressionV2Type): Boolean {
        boxStore?.let { boxStore ->
            val box = boxStore.boxFor(DBContentFeedbackProgression::class.java)
            val query = box.query {
                equal(DBContentFeedbackProgression_.contentId, contentId)
                // A type without an api value is matched against an empty string.
                equal(DBContentFeedbackProgression_.type, type.apiValue ?: "")
            }
            val foundProgressions = query.find()
            query.close()
            if (foundProgressions.filterNotNull().isNotEmpty()) {
                return true
            }
        }
        return false
    }

    override fun updateFeedbackProgression(
        contentId: String,
        type: ProgressionV2Type,
        isPositive: Boolean,
        negativeFeedbackReasons: List<FeedBackNegativeReason>?,
        userInput: String?
    ) {
        val progression = ProgressionV2()
        progression.member =  getLoggedMemberId()
        progression.contentId = contentId
        progression.type = type
        progression.userUpdatedAtDate = Date()
        // For example, negative feedback with reasons A and B and input "slow" gives feedbackType
        // "negative", reasons holding the api values of A and B, and userInput "slow". Blank input
        // is omitted, and negative feedback with null reasons gets an empty reasons list.
        val rawData = mutableMapOf<String, Any>()
        rawData["feedbackType"] = if (isPositive) "positive" else "negative"
        if (!isPositive) {
            val listOfNegativeReasonsAsStringApiValues = negativeFeedbackReasons?.map { it.apiValue }
                ?: emptyList()
            rawData["reasons"] = listOfNegativeReasonsAsStringApiValues
        }
        if (!userInput.isNullOrBlank()) {
            rawData["userInput"] = userInput
        }
        progression.rawData = rawData
        boxStore?.let { boxStore ->
            val dbContentFeedbackPropertyWithIdToRemove = DBContentFeedbackProgression_.contentId
            val feedbackProgressionDBMapper = DBContentFeedbackProgressionMapper()
            val box = boxStore.boxFor(DBContentFeedbackProgression::class.java)
            val query = box.query {
                // Matches on contentId only, so stored rows of any feedback type for this content
                // are replaced.
                equal(dbContentFeedbackPropertyWithIdToRemove, contentId)
            }
            // First, remove the progressions already stored for this content
            val dbContentFeedbackProgressionsToRemoveWhenSynched = query.find()
            box.remove(dbContentFeedbackProgressionsToRemoveWhenSynched)
            query.close()

            // Then, insert new progressions
            feedbackProgressionDBMapper.map(progression)?.let { box.put(it) }
        }
        // Asks the service to push pending progressions right away; the completion callback is
        // empty.
        progressionsService.syncPendingProgressions {
        }
    }

    /**
     * Clears the whole feedback box inside an asynchronous ObjectBox transaction that has no
     * completion callback.
     */
    override fun deleteProgressions() {
        try {
            boxStore?.let {
                it.callInTxAsync(object : Callable<Unit?> {
                    override fun call() {
                        boxStore?.let { boxStore ->
                            val box = boxStore.boxFor(DBContentFeedbackProgression::class.java)
                            box!!.removeAll()
                        }
                    }

                }, null)
            }
        } catch (e: Exception) {
            Timber.e("Error deleting Exercises progression")
        }
    }
}
