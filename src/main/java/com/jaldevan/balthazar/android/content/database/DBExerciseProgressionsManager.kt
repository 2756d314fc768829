/*
 * Keeps member exercise progressions in the shared ObjectBox store and serves them both to the app
 * and to the progression sync service. A single instance is built through getInstance, whose init
 * opens or reuses the MemberDataObjectBox store, keeps the session manager and registers the
 * instance as a provider with ProgressionsV2Service. Local edits go through
 * updateExerciseProgression, which stamps the row and marks it unsynced. getProgressionsToSync
 * hands those rows out keyed by local id, and onProgressionsSynchronized takes the ids back to
 * mark them synced. storeProgressions replaces the whole box with backend data, and each method
 * returns an empty result or does nothing while the store is not set.
 */
package com.jaldevan.balthazar.android.content.database

import android.content.Context
import android.text.TextUtils
import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBExerciseProgression
import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBExerciseProgression_
import com.jaldevan.balthazar.android.content.database.mappers.progressionsV2.DBExerciceProgressionMapper
import com.jaldevan.balthazar.android.content.database.mappers.progressionsV2.DBExerciseProgressionInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.progressionsV2.toDBExerciseProgressionData
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import io.objectbox.Box
import io.objectbox.BoxStore
import java.util.Date
import timber.log.Timber

class DBExerciseProgressionsManager : IDExerciseProgressionsManager {
    companion object {
        @Volatile
        private var sInstance: DBExerciseProgressionsManager? = null

        /**
         * Together with the volatile field, this lets only the first caller build and initialise
         * the instance. Later calls return that instance and ignore their arguments, so a
         * different session manager or service passed later has no effect.
         */
        @Synchronized
        fun getInstance(
            context: Context,
            userSessionManager: UserSessionManager,
            progressionsService: ProgressionsV2Service
        ): DBExerciseProgressionsManager {
            return sInstance ?: DBExerciseProgressionsManager().also {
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
        // The store is opened once and shared through MemberDataObjectBox; if it already exists,
        // it is reused.
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context)
        }
        boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager

        // Registers this instance with the service before keeping a reference to it, so the
        // service can reach the sync methods below.
        progressionsV2Service.registerProvider(this)
        progressionsService = progressionsV2Service
    }

    /**
     * Every member-scoped query, and every new row built without an explicit member id, uses this
     * id; it is an empty string when no session manager was set.
     */
    private fun getLoggedMemberId(): String {
        return userSessionManager?.getLoggedMemberId() ?: ""
    }

    private fun getExerciseProgressionBox(): Box<DBExerciseProgression>? {
        return boxStore?.boxFor(DBExerciseProgression::class.java)
    }

    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {
        val exerciseProgressionBox = getExerciseProgressionBox() ?: return

        // Clears every row, including unsynced local edits and rows of other members, before
        // writing the backend list, so the box mirrors the last fetch only.
        exerciseProgressionBox.removeAll()

        // Only EXERCISE entries are kept. For example, a list of 5 progressions with 2 exercises
        // stores at most 2 rows, and fewer if the mapper returns null for some.
        val filteredProgressions =
            allProgressionsFromBackend.filter {
                it.type == ProgressionV2Type.EXERCISE
            }
        if (filteredProgressions.isNotEmpty()) {
            val dbExerciseProgressions =
                ListMapper(DBExerciceProgressionMapper())
                    .map(filteredProgressions)
                    .filterNotNull()

            dbExerciseProgressions.forEach {
                // Because fetched progressions are already synced with backend
                it.isSynced = true
            }
            exerciseProgressionBox.put(dbExerciseProgressions)
        }
    }

    override fun getProgressionsToSync(): Map<Long, ProgressionV2> {
        val exerciseProgressionBox = getExerciseProgressionBox() ?: return mapOf()

        // Selects the logged member's rows that are still marked unsynced.
        val query =
            exerciseProgressionBox
                .query()
                .equal(
                    DBExerciseProgression_.isSynced,
                    false
                )
                .and()
                .equal(
                    DBExerciseProgression_.member,
                    getLoggedMemberId()
                )
                .build()
        val progressionsToSync = query.find()
        query.close()

        if (progressionsToSync.isNotEmpty()) {
            val mapper = DBExerciseProgressionInverseMapper()
            // Keyed by objectId so the same ids can be passed back to onProgressionsSynchronized;
            // rows with an empty member are left out.
            val progressionsMap =
                progressionsToSync
                    .filter { !TextUtils.isEmpty(it.member) }
                    .associate { it.objectId to mapper.map(it)!! }
            return progressionsMap
        }

        return mapOf()
    }

    override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {
        val exerciseProgressionBox = getExerciseProgressionBox() ?: return

        // Reloads the given ids, but only rows still unsynced and owned by the logged member. Ids
        // of another member, or rows already synced, are left unchanged.
        val progressionsToSync =
            exerciseProgressionBox
                .query()
                .`in`(DBExerciseProgression_.objectId, progressionsLocalDatabaseIds.toLongArray())
                .and()
                .equal(DBExerciseProgression_.isSynced, false)
                .and()
                .equal(DBExerciseProgression_.member, getLoggedMemberId())
                .build()
                .run { try { find() } finally { close() } }

        if (progressionsToSync.isNotEmpty()) {
            progressionsToSync.forEach {
                it.isSynced = true
            }
            exerciseProgressionBox.put(progressionsToSync)
        }
    }

    override fun updateExerciseProgression(
        progression: ExerciseMemberProgression,
        memberId: String?
    ) {
        val exerciseProgressionBox = getExerciseProgressionBox() ?: return

        val type = ProgressionV2Type.EXERCISE
        // Conditions chained without and() are still combined with AND by ObjectBox. The first row
        // matching content, member and type is reused; otherwise a new unsaved row is built with
        // those three values.
        val progressionDbEntity =
            exerciseProgressionBox
                .query()
                .equal(DBExerciseProgression_.contentId, progression.contentId)
                .equal(DBExerciseProgression_.member, memberId ?: getLoggedMemberId())
                .equal(DBExerciseProgression_.type, type.apiValue())
                .build()
                .run { try { findFirst() } finally { close() } } ?: run {
                DBExerciseProgression().apply {
                    this.contentId = progression.contentId
                    this.member = memberId ?: getLoggedMemberId()
                    this.type = type.apiValue()
                }
            }

        // Replaces the stored data as a whole, based on the given progression.
        progressionDbEntity.data = toDBExerciseProgressionData(progression)

        // The time stamp and isSynced = false make getProgressionsToSync return this row on the
        // next sync.
        progressionDbEntity.userUpdateAt = ISO8601DateFormatter.formatDate(Date())
        progressionDbEntity.isSynced = false

        exerciseProgressionBox.put(progressionDbEntity)
    }

    override fun getExerciseProgression(
        exerciseId: String?,
        memberId: String?
    ): ExerciseMemberProgression? {
        val exerciseProgressionBox = getExerciseProgressionBox() ?: return null
        // Null when the box or a matching row is missing; the inverse mapper's result is returned
        // as is.
        val progressionDbEntity =
            exerciseProgressionBox
                .query()
                .equal(DBExerciseProgression_.contentId, exerciseId)
                .equal(DBExerciseProgression_.member, memberId ?: getLoggedMemberId())
                .equal(DBExerciseProgression_.type, ProgressionV2Type.EXERCISE.apiValue())
                .build()
                .run { try { findFirst() } finally { close() } } ?: return null

        val mapper = DBExerciseProgressionInverseMapper()
        val progression = mapper.map(progressionDbEntity)
        return progression
    }

    override fun getAllExerciseProgressionsByExerciseId(memberId: String?): Map<String, ExerciseMemberProgression> {
        val exerciseProgressionBox = getExerciseProgressionBox() ?: return mapOf()
        // Matches on member only, not on type. Rows are keyed by contentId, a null contentId
        // becomes an empty key, and for duplicate keys the later row wins.
        val query =
            exerciseProgressionBox
                .query()
                .equal(DBExerciseProgression_.member, memberId ?: getLoggedMemberId())
                .build()
        val queryResult = query.find()
        query.close()

        if (queryResult.isNotEmpty()) {
            val mapper = DBExerciseProgressionInverseMapper()
            val progressionsMap =
                queryResult
                    .filter { !android.text.TextUtils.isEmpty(it.member) }
                    .associate { (it.contentId ?: "") to mapper.map(it)!! }
            return progressionsMap
        }

        return mapOf()
    }

    override fun deleteProgressions() {
        try {
            // The removal runs later in an asynchronous transaction with no completion callback.
            // This catch covers only errors raised while submitting it.
            boxStore?.callInTxAsync(
                {
                    val exerciseProgressionBox = getExerciseProgressionBox() ?: return@callInTxAsync
                    exerciseProgressionBox.removeAll()
                },
                null
            )
        } catch (e: java.lang.Exception) {
            Timber.e("Error deleting Exercises progression")
        }
    }
}
