/*
 * Holds the member's quiz, survey quiz and quiz retry data in the shared ObjectBox store;
 * getInstance and init build it and register it with ProgressionsV2Service the same way as the
 * exercise manager. Writes go through findOrCreate, which looks up the row by content, member and
 * type, and then put, which stamps the row and marks it unsynced. getProgressionsToSync returns
 * such rows keyed by local id until onProgressionsSynchronized marks those ids synced.
 * storeProgressions ignores backend data, so rows here come only from local writes. Retry state
 * lives in a separate DBQuizRetry box, looked up by quiz and member, holding the mode name and
 * comma-joined question ids.
 */
package com.jaldevan.balthazar.android.content.database

import android.content.Context
import android.text.TextUtils
import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBQuizProgression
import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBQuizProgression_
import com.jaldevan.balthazar.android.content.database.entities.DBQuizRetry
import com.jaldevan.balthazar.android.content.database.entities.DBQuizRetry_
import com.jaldevan.balthazar.android.content.database.mappers.progressionsV2.DBQuizProgressionInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.progressionsV2.DBSurveyQuizProgressionInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.progressionsV2.toDBQuizProgressionData
import com.jaldevan.balthazar.android.content.database.mappers.progressionsV2.toDBSurveyQuizProgressionData
import com.jaldevan.balthazar.android.content.model.QuizRetryMode
import com.jaldevan.balthazar.android.content.progressionsV2.QuizMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.SurveyQuizMemberProgression
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import io.objectbox.Box
import io.objectbox.BoxStore
import timber.log.Timber
import java.util.Date

/**
 * Old QUIZ to remove. Kept only for progressions migration for v7.0
 */
@Deprecated("Old QUIZ to remove. Kept only for progressions migration for v7.0")
class DBQuizProgressionsManager : IDBQuizProgressionsManager {
    companion object {
        @Volatile
        private var sInstance: DBQuizProgressionsManager? = null

        /**
         * Only the first call builds and initialises the instance; later calls return it and
         * ignore their arguments.
         */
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
        // Reuses the shared store when another manager has already opened it.
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context)
        }
        boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager

        progressionsV2Service.registerProvider(this)
        progressionsService = progressionsV2Service
    }

    /**
     * Used whenever a member id is null; it is an empty string when no session manager was set.
     */
    private fun getLoggedMemberId(): String {
        return userSessionManager?.getLoggedMemberId() ?: ""
    }

    private fun getQuizProgressionStore(): Box<DBQuizProgression>? {
        return boxStore?.boxFor(DBQuizProgression::class.java)
    }

    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {
        // Only migrations
    }

    override fun getProgressionsToSync(): Map<Long, ProgressionV2> {
        val quizProgressionStore = getQuizProgressionStore() ?: return mapOf()

        // Type is not filtered, so unsynced survey quiz rows are also returned, mapped with the
        // quiz inverse mapper.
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
            // Keyed by objectId, matching the ids onProgressionsSynchronized expects; rows with an
            // empty member are skipped.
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

        // Only given ids that are still unsynced and belong to the logged member are marked; use
        // closes the query even if find throws.
        val progressionsToSync =
            quizProgressionBox
                .query()
                .`in`(DBQuizProgression_.objectId, progressionsLocalDatabaseIds.toLongArray())
                .and()
                .equal(DBQuizProgression_.isSynced, false)
                .and()
                .equal(DBQuizProgression_.member, getLoggedMemberId())
                .build()
                .use { it.find() }

        if (progressionsToSync.isNotEmpty()) {
            progressionsToSync.forEach {
                it.isSynced = true
            }
            quizProgressionBox.put(progressionsToSync)
        }
    }

    override fun deleteProgressions() {
        try {
            // Runs later in an asynchronous transaction with no callback, so the catch covers only
            // errors raised while submitting it.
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


    /**
     * Finds the quiz row of the member (the logged member when null) and type, or a new unsaved row.
     */
    private fun findOrCreate(contentId: String?, memberId: String?, type: ProgressionV2Type): DBQuizProgression? {
        // Returns null only when the store is not set. A newly built row is not saved here; put
        // saves it.
        val quizProgressionStore = getQuizProgressionStore() ?: return null
        return quizProgressionStore
            .query()
            .equal(DBQuizProgression_.contentId, contentId)
            .equal(DBQuizProgression_.member, memberId ?: getLoggedMemberId())
            .equal(DBQuizProgression_.type, type.apiValue())
            .build()
            .use { it.findFirst() } ?: DBQuizProgression().apply {
                this.contentId = contentId
                this.member = memberId ?: getLoggedMemberId()
                this.type = type.apiValue()
            }
    }

    /**
     * Stores the progression with the current time and marks it unsynced, so the next sync sends it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun put(entity: DBQuizProgression, data: Map<String, Any?>) {
        // Overwrites the whole stored data map rather than merging it with the previous one.
        entity.data = data as Map<String, Any>
        entity.userUpdateAt = ISO8601DateFormatter.formatDate(Date())
        // Stores through a fresh box lookup, so nothing is saved if the store is not set.
        entity.isSynced = false
        getQuizProgressionStore()?.put(entity)
    }

    /**
     * A null memberId stores the row under the logged member.
     */
    fun updateQuizProgression(progression: QuizMemberProgression, memberId: String?) {
        val entity = findOrCreate(progression.contentId, memberId, ProgressionV2Type.QUIZ) ?: return
        put(entity, toDBQuizProgressionData(progression))
    }

    fun getQuizProgression(quizId: String?, memberId: String?): QuizMemberProgression? {
        val quizProgressionStore = getQuizProgressionStore() ?: return null
        // The first row matching quiz id, member and QUIZ type; null when none matches.
        val entity = quizProgressionStore
            .query()
            .equal(DBQuizProgression_.contentId, quizId)
            .equal(DBQuizProgression_.member, memberId ?: getLoggedMemberId())
            .equal(DBQuizProgression_.type, ProgressionV2Type.QUIZ.apiValue())
            .build()
            .use { it.findFirst() } ?: return null
        return DBQuizProgressionInverseMapper().map(entity)
    }

    /**
     * Keyed by quiz id; rows without a member are left out.
     */
    fun getAllQuizProgressionsByQuizId(memberId: String?): MutableMap<String, QuizMemberProgression> {
        val quizProgressionStore = getQuizProgressionStore() ?: return mutableMapOf()
        // Restricted to QUIZ type, so survey quiz rows of the same member are not included.
        val query = quizProgressionStore
            .query()
            .equal(DBQuizProgression_.member, memberId ?: getLoggedMemberId())
            .equal(DBQuizProgression_.type, ProgressionV2Type.QUIZ.apiValue())
            .build()
        val rows = query.find()
        query.close()
        val mapper = DBQuizProgressionInverseMapper()
        val result = mutableMapOf<String, QuizMemberProgression>()
        // Null mapper results are skipped. For example, rows for quiz ids a, a and null give key a
        // (the second row wins) and an empty key.
        rows.filter { !TextUtils.isEmpty(it.member) }.forEach { row ->
            mapper.map(row)?.let { result[row.contentId ?: ""] = it }
        }
        return result
    }

    /**
     * Survey quizzes are always stored under the logged member, since findOrCreate gets a null
     * member.
     */
    fun updateSurveyQuizProgression(progression: SurveyQuizMemberProgression) {
        val entity = findOrCreate(progression.contentId, null, ProgressionV2Type.SURVEY_QUIZ) ?: return
        put(entity, toDBSurveyQuizProgressionData(progression))
    }

    fun getSurveyQuizProgression(quizId: String?): SurveyQuizMemberProgression? {
        val quizProgressionStore = getQuizProgressionStore() ?: return null
        // Always looks up the logged member's SURVEY_QUIZ row for this quiz.
        val entity = quizProgressionStore
            .query()
            .equal(DBQuizProgression_.contentId, quizId)
            .equal(DBQuizProgression_.member, getLoggedMemberId())
            .equal(DBQuizProgression_.type, ProgressionV2Type.SURVEY_QUIZ.apiValue())
            .build()
            .use { it.findFirst() } ?: return null
        return DBSurveyQuizProgressionInverseMapper().map(entity)
    }

    /**
     * Null when the store is not set or no row matches both the quiz id and the member.
     */
    private fun findQuizRetry(quizId: String, memberId: String?): DBQuizRetry? {
        return boxStore?.boxFor(DBQuizRetry::class.java)
            ?.query()
            ?.equal(DBQuizRetry_.quizId, quizId)
            ?.and()
            ?.equal(DBQuizRetry_.member, memberId ?: getLoggedMemberId())
            ?.build()
            ?.use { it.findFirst() }
    }

    /**
     * Ids to retry are stored comma-joined, and only replace the stored ones when some are given.
     */
    fun updateQuizRetryModeForQuiz(quizId: String?, quizRetryMode: QuizRetryMode?, incorrectQuestionIdsForRetry: List<String>?) {
        // Without a quiz id or a mode nothing is written, so a null mode never clears a saved one.
        if (quizId == null || quizRetryMode == null) {
            return
        }
        val box = boxStore?.boxFor(DBQuizRetry::class.java) ?: return
        // Looks up and creates the row under the logged member only.
        val dbQuizRetry = findQuizRetry(quizId, null) ?: DBQuizRetry().apply {
            this.quizId = quizId
            this.member = getLoggedMemberId()
        }
        dbQuizRetry.retryMode = quizRetryMode.name
        // For example, [q1, q2] is stored as q1,q2. A null or empty list keeps the ids from the
        // previous call, while the mode is always replaced.
        if (!incorrectQuestionIdsForRetry.isNullOrEmpty()) {
            dbQuizRetry.questionIdsToRetryArray = TextUtils.join(",", incorrectQuestionIdsForRetry)
        }
        box.put(dbQuizRetry)
    }

    fun getQuizRetryMode(quizId: String?): QuizRetryMode? {
        quizId ?: return null
        // The mode is stored by enum name and turned back with valueOf; a name that is not a
        // QuizRetryMode constant makes valueOf throw IllegalArgumentException.
        return findQuizRetry(quizId, null)?.retryMode?.let { QuizRetryMode.valueOf(it) }
    }

    fun removeQuizRetryModeForQuiz(quizId: String?, memberId: String?) {
        quizId ?: return
        // Removes only the first matching row; a null memberId means the logged member.
        findQuizRetry(quizId, memberId)?.let { boxStore?.boxFor(DBQuizRetry::class.java)?.remove(it) }
    }

}
