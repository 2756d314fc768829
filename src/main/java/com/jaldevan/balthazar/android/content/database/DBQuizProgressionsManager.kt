package com.jaldevan.balthazar.android.content.database

import android.content.Context
import android.text.TextUtils
import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBQuizProgression
import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBQuizProgression_
import com.jaldevan.balthazar.android.content.database.mappers.progressionsV2.DBQuizProgressionInverseMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import io.objectbox.Box
import io.objectbox.BoxStore
import timber.log.Timber

/**
 * Old QUIZ to remove. Kept only for progressions migration for v7.0
 */
@Deprecated("Old QUIZ to remove. Kept only for progressions migration for v7.0")
class DBQuizProgressionsManager : IDBQuizProgressionsManager {
    /**
     * Same single-instance rule as the exercise manager: the first call's arguments win, and init
     * runs once.
     */
    companion object {
        @Volatile
        private var sInstance: DBQuizProgressionsManager? = null

        @Synchronized
        fun getInstance(
            context: Context,
            userSessionManager: UserSessionManager,
            progressionsService: ProgressionsV2Service
        ): DBQuizProgressionsManager {
            return sInstance ?: DBQuizProgressionsManager().also {
                it.init(context.applicationContext, userSessionManager, progressionsService)
                sInstance = it
            }
        }
    }

    private var userSessionManager: UserSessionManager? = null

    private var boxStore: BoxStore? = null

    private var progressionsService: ProgressionsV2Service? = null

    fun init(
        context: Context,
        userSessionManager: UserSessionManager,
        progressionsV2Service: ProgressionsV2Service
    ) {
        // Opens the shared member-data store only if no other manager has opened it yet.
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context)
        }
        boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager

        // The provider is registered before progressionsService is set.
        progressionsV2Service.registerProvider(this)
        progressionsService = progressionsV2Service
    }

    /**
     * Returns "" when no one is logged in; such rows are then dropped by the empty-member filter.
     */
    private fun getLoggedMemberId(): String {
        return userSessionManager?.getLoggedMemberId() ?: ""
    }

    private fun getQuizProgressionStore(): Box<DBQuizProgression>? {
        return boxStore?.boxFor(DBQuizProgression::class.java)
    }

    /**
     * Backend data is never written here. This box only holds quiz rows that are waiting to be
     * synced.
     */
    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {
        // Only migrations
    }

    override fun getProgressionsToSync(): Map<Long, ProgressionV2> {
        val quizProgressionStore = getQuizProgressionStore() ?: return mapOf()

        // Unsynced quiz rows of the logged member, keyed by objectId so the sync result can be
        // matched back to them.
        val query =
            quizProgressionStore
                .query()
                .equal(
                    DBQuizProgression_.isSynced,
                    false
                )
                .and()
                .equal(
                    DBQuizProgression_.member,
                    getLoggedMemberId()
                )
                .build()
        val progressionsToSync = query.find()
        query.close()

        if (progressionsToSync.isNotEmpty()) {
            val mapper = DBQuizProgressionInverseMapper()
            val progressionsMap =
                progressionsToSync
                    .filter { !TextUtils.isEmpty(it.member) }
                    .associate { it.objectId to mapper.map(it)!! }
            return progressionsMap
        }

        return mapOf()
    }

    override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {
        val quizProgressionBox = getQuizProgressionStore() ?: return

        // Only rows that are still unsynced and belong to the current member are updated. Unknown
        // ids or an empty list change nothing.
        val progressionsToSync =
            quizProgressionBox
                .query()
                .`in`(DBQuizProgression_.objectId, progressionsLocalDatabaseIds.toLongArray())
                .and()
                .equal(DBQuizProgression_.isSynced, false)
                .and()
                .equal(DBQuizProgression_.member, getLoggedMemberId())
                .build()
                .find()

        if (progressionsToSync.isNotEmpty()) {
            progressionsToSync.forEach {
                it.isSynced = true
            }
            quizProgressionBox.put(progressionsToSync)
        }
    }

    override fun deleteProgressions() {
        try {
            // The delete is queued asynchronously, so errors inside the transaction are not caught
            // here.
            boxStore?.callInTxAsync(
                {
                    val quizProgressionBox = getQuizProgressionStore() ?: return@callInTxAsync
                    quizProgressionBox.removeAll()
                },
                null
            )
        } catch (e: java.lang.Exception) {
            Timber.e("Error deleting Quiz progression")
        }
    }

}
