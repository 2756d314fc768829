/*
 * Keeps challenge definitions, their questions and the logged-in member's challenge progressions
 * in a shared ObjectBox store, and acts as a provider for the progression sync service.
 * getInstance builds one instance and runs init once; init opens the store if needed, keeps the
 * session manager and registers the instance with the progression service. A local progression
 * update is written as unsynced and then a sync is requested. getProgressionsToSync hands out
 * pending rows keyed by local object id, onProgressionsSynchronized marks those ids as synced, and
 * storeProgressions replaces everything with backend rows that are already marked synced.
 * Challenges and questions sit in separate boxes and are joined on read by challenge id.
 */
package com.jaldevan.balthazar.android.adaptive.database

import android.content.Context

import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallenge
import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallengeProgression
import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallengeProgression_
import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallengeQuestion
import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallengeQuestion_
import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallenge_
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBChallengeInverseMapper
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBChallengeMapper
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBChallengeProgressionInverseMapper
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBChallengeProgressionMapper
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBChallengeQuestionMapper
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBChallengeQuestionQuestionInverseMapper
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeMemberProgression
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.objectbox.Box
import io.objectbox.BoxStore

import java.util.Date

import timber.log.Timber

class DBChallengeManager : IDBChallengeManager, IDBChallengeProgressionManager {

    /**
     * Null until init runs. Every method reaches the store through ?.apply, so before init writes
     * do nothing and reads return null, false, 0 or an empty collection.
     */
    private var boxStore : BoxStore? = null
    /**
     * Set in the same init call that sets boxStore. It is read only by
     * updateChallengeMemberProgression, inside its boxStore block, so that read always comes after
     * init.
     */
    private lateinit var progressionsService: ProgressionsV2Service
    /**
     * When this is unset, or when no member is logged in, getMemberId yields an empty string,
     * which then becomes the member filter in every progression query.
     */
    private var userSessionManager : UserSessionManager? = null

    companion object {

        @Volatile
        private var sInstance: DBChallengeManager? = null

        /**
         * Synchronized so the null check and construction happen only once. Later calls ignore
         * their arguments and return the first instance, and only the application context is
         * handed to init.
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager, progressionsService: ProgressionsV2Service) : DBChallengeManager {
            if (sInstance == null) {
                sInstance = DBChallengeManager()
                sInstance!!.init(context.applicationContext, userSessionManager, progressionsService)
            }
            return sInstance!!
        }

    }

    fun init(context: Context, userSessionManager: UserSessionManager, progressionsV2Service: ProgressionsV2Service) {
        // The ObjectBox store is opened only if AdaptiveObjectBox has none yet, so this class
        // shares that store rather than opening its own.
        if (AdaptiveObjectBox.boxStore == null) {
            AdaptiveObjectBox.init(context)
        }
        boxStore = AdaptiveObjectBox.boxStore
        this.userSessionManager = userSessionManager
        progressionsV2Service.registerProvider(this)
        this.progressionsService = progressionsV2Service
    }

    private fun getMemberId() : String {
        return userSessionManager?.getLoggedMemberId() ?: ""
    }

    // IProgressionsV2Provider

    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {
        // Replaces every stored progression. removeAll runs first, so rows still marked unsynced
        // are discarded too, and if the backend list has no CHALLENGE entries the box is left
        // empty.
        boxStore?.apply {
            val box = boxFor(DBChallengeProgression::class.java)
            box?.apply {
                removeAll()
                // Get only challenge progression from all progressions
                val challengeProgressionsFromBackend = allProgressionsFromBackend.filter { it.type == ProgressionV2Type.CHALLENGE }

                if (challengeProgressionsFromBackend.isNotEmpty()) {
                    // Entries the mapper cannot convert come back as null and are dropped. The
                    // rest are flagged synced because they already match the backend, which keeps
                    // them out of getProgressionsToSync.
                    val challengeProgressionList = ListMapper(DBChallengeProgressionMapper()).map(challengeProgressionsFromBackend).filterNotNull()
                    for (challengeProgression in challengeProgressionList) {
                        challengeProgression.isSynced = true
                    }
                    put(challengeProgressionList)
                }
            }
        }
    }

    /**
     * Returns the logged-in member's unsynced rows keyed by local objectId, the same ids
     * onProgressionsSynchronized later receives. For example, unsynced rows 3 and 7 for member m1
     * give {3 to p3, 7 to p7}. Rows with an empty member, and rows the inverse mapper turns into
     * null, are left out.
     */
    override fun getProgressionsToSync(): Map<Long, ProgressionV2> {
        boxStore?.apply {
            val box = boxFor(DBChallengeProgression::class.java)
            box?.apply {
                val query = query()
                    .equal(DBChallengeProgression_.isSynced, false)
                    .and()
                    .equal(DBChallengeProgression_.member, getMemberId())
                    .build()
                val result = query.find()
                // Closing releases the query's native resources; the list already found stays
                // usable.
                query.close()
                if (result.isNotEmpty()) {
                    val mapper = DBChallengeProgressionInverseMapper()
                    return result.asSequence()
                        .filter { !TextUtils.isEmpty(it.member) }
                        .mapNotNull { progression -> mapper.map(progression)?.let { progression.objectId to it } }
                        .toMap()
                }
            }
        }
        return emptyMap()
    }

    /**
     * Only rows that are listed, still unsynced and owned by the current member are flipped to
     * synced. Listed ids that belong to other members or are already synced are ignored.
     */
    override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {
        boxStore?.apply {
            val box = boxFor(DBChallengeProgression::class.java)
            box?.apply {
                var query = query()
                    .`in`(DBChallengeProgression_.objectId, progressionsLocalDatabaseIds.toLongArray())
                    .and()
                    .equal(DBChallengeProgression_.isSynced, false)
                    .and()
                    .equal(DBChallengeProgression_.member, getMemberId())
                    .build()
                val progressions = query.find()?.map { progression ->
                    progression.apply { isSynced = true }
                }
                query.close()
                // Writes back only when at least one row changed.
                progressions?.apply { if (isNotEmpty()) put(this) }
            }
        }
    }

    override fun deleteProgressions() {
        try {
            // callInTxAsync runs the removal later on a background thread and returns at once.
            // With a null callback its outcome is not reported, so the catch below only sees
            // errors raised while scheduling.
            boxStore?.callInTxAsync({
                boxStore?.apply {
                    val box = boxFor(DBChallengeProgression::class.java)
                    box?.apply {
                        box.removeAll()
                    }
                }
            }, null)
        } catch (e:Exception) {
            Timber.e("Error deleting Challenge progression")
        }
    }

    override fun updateChallengeMemberProgression(challenge: Challenge, badgeObtained: Int) {
        boxStore?.apply {
            val box = boxFor(DBChallengeProgression::class.java)
            box?.apply {
                var type = ProgressionV2Type.CHALLENGE
                // Generate progression value
                val progressionValue = ChallengeMemberProgression.convertBadgeObtainedToProgressValue(badgeObtained)
                // Chained equal conditions are combined with AND by default, matching one row per
                // challenge, member and type.
                var dbChallenge = query()
                    .equal(DBChallengeProgression_.contentId, challenge.id)
                    .equal(DBChallengeProgression_.member, getMemberId())
                    .equal(DBChallengeProgression_.type, type.apiValue())
                    .build()
                    .findFirst()

                // calculate current best progress
                val bestProgress: Int
                if (dbChallenge == null) {
                    dbChallenge = DBChallengeProgression()
                    dbChallenge.contentId = challenge.id
                    dbChallenge.member = getMemberId()
                    dbChallenge.type = type.apiValue()
                    bestProgress = progressionValue
                } else {
                    // A missing or non-numeric bestProgress counts as 0. Example: a stored
                    // bestProgress of 60 and a new progress value of 40 give progress 40 and
                    // bestProgress 60, while a new value of 80 gives 80 for both.
                    val currentBestProgressValue: Int = (dbChallenge.data?.get("bestProgress") as? Number ?: 0).toInt()
                    bestProgress = maxOf(currentBestProgressValue, progressionValue)
                }
                // The data map is replaced whole, so any keys in the old map other than progress
                // and bestProgress are dropped.
                var newData: MutableMap<String, Any> = mutableMapOf()
                newData["progress"] = progressionValue
                newData["bestProgress"] = bestProgress
                dbChallenge.data = newData

                dbChallenge.userUpdateAt = ISO8601DateFormatter.formatDate(Date())
                // Marking the row unsynced makes getProgressionsToSync return it, and the service
                // is asked to sync pending progressions right after the put.
                dbChallenge.isSynced = false
                put(dbChallenge)
                progressionsService.syncPendingProgressions()
            }
        }
    }

    /**
     * Looks up the current member's CHALLENGE row for this id and maps it. Returns null when there
     * is no row or no store.
     */
    override fun getChallengeMemberProgression(challengeId: String?): ChallengeMemberProgression? {
        boxStore?.apply {
            val box = boxFor(DBChallengeProgression::class.java)
            box?.apply {
                var type = ProgressionV2Type.CHALLENGE
                val dbChallengeProgression = query()
                    .equal(DBChallengeProgression_.contentId, challengeId)
                    .equal(DBChallengeProgression_.member, getMemberId())
                    .equal(DBChallengeProgression_.type, type.apiValue())
                    .build()
                    .findFirst()

                dbChallengeProgression?.apply {
                    return DBChallengeProgressionInverseMapper().map(dbChallengeProgression)
                }
            }
        }

        return null
    }

    // IDBChallengeManager

    override fun storeAdaptiveChallenges(challengeList: List<Challenge>?) {
        // Both boxes are emptied before anything is written, even when the list is null or empty,
        // so passing null clears all stored challenges and questions.
        val listMapper = ListMapper(DBChallengeMapper())
        var box: Box<DBChallenge>? = null
        var boxQuestion: Box<DBChallengeQuestion>? = null
        boxStore?.apply {
            box = boxFor(DBChallenge::class.java)
            boxQuestion = boxFor(DBChallengeQuestion::class.java)
        }
        box?.removeAll()
        boxQuestion?.removeAll()
        challengeList?.apply {
            if (isNotEmpty()) {
                // Any exception while mapping or writing is swallowed, so a failure partway
                // through leaves only what was written up to that point.
                try {
                    val mappedList = listMapper.map(this)
                    box?.put(mappedList)
                    this.forEach {
                        if (it.questions.isNotEmpty()) {
                            // Each question mapper is built with its parent challenge, because
                            // questions are later read back by challenge id.
                            val listQuestionMapper = ListMapper(DBChallengeQuestionMapper(it))
                            boxQuestion?.put(listQuestionMapper.map(it.questions).filterNotNull())
                        }
                    }
                } catch (e:Exception) {
                }

            }
        }
    }

    /**
     * True only when a row with this id exists and the inverse mapper returns non-null for it. An
     * empty id returns false without querying.
     */
    override fun isChallengeExists(challengeId: String?) : Boolean{
        if (TextUtils.isEmpty(challengeId)) {
            return false
        }
        boxStore?.apply {
            val box = boxFor(DBChallenge::class.java)
            box?.apply {
                val dbChallenge = query().equal(DBChallenge_.id, challengeId!!).build().findFirst()
                dbChallenge?.apply {
                    return DBChallengeInverseMapper().map(dbChallenge) != null
                }
            }
        }
        return false
    }

    /**
     * Finds the row by id, maps it and attaches its questions from the question box. Returns null
     * when no row exists or the mapped challenge has no id.
     */
    override fun getChallenge(challengeId: String?) : Challenge? {
        if (TextUtils.isEmpty(challengeId)) {
            return null
        }
        boxStore?.apply {
            val box = boxFor(DBChallenge::class.java)
            box?.apply {
                query().equal(DBChallenge_.id, challengeId!!).build().findFirst().apply {
                    this?.let {
                        val challengeItem = DBChallengeInverseMapper().map(it)
                        if (challengeItem?.id != null) {
                            challengeItem.questions = getQuestionsForChallenge(challengeItem)
                            return challengeItem
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Reads every question row whose challengeId equals the challenge id and drops those the
     * mapper turns into null. challenge.id must be non-null, which getChallenge checks before
     * calling.
     */
    private fun getQuestionsForChallenge(challenge:Challenge) : List<ChallengeQuestion> {
        boxStore?.apply {
            val box = boxFor(DBChallengeQuestion::class.java)
            box?.apply {
                val dbChallengeList = query().equal(DBChallengeQuestion_.challengeId, challenge.id!!).build().find()

                dbChallengeList?.apply {
                    val mapper = ListMapper(DBChallengeQuestionQuestionInverseMapper())
                    return mapper.map(this).filterNotNull()
                }
            }
        }
        return emptyList()
    }


    override fun getAllChallengesCount() : Int {
        boxStore?.apply {
            val box = boxFor(DBChallenge::class.java)
            box?.apply {
                // count() returns a Long, which is narrowed to Int here.
                return query().build().count().toInt()
            }
        }
        return 0
    }

    /**
     * With preloadQuestions set, each challenge runs its own question query, one per stored
     * challenge. Otherwise, questions are left as the inverse mapper set them.
     */
    override fun getAllChallenges(preloadQuestions: Boolean) : List<Challenge> {
        val mapper = ListMapper(DBChallengeInverseMapper())
        boxStore?.apply {
            val box = boxFor(DBChallenge::class.java)
            box?.apply {
                val challengeItemList = mapper.map(query().build().find())
                if (preloadQuestions) {
                    challengeItemList.forEach {
                        it.questions = getQuestionsForChallenge(it)
                    }
                }
                return challengeItemList
            }
        }
        return emptyList()
    }

    override fun deleteStoredData() {
        try {
            // Removes challenges and questions in one background transaction. Progressions are
            // left alone here and are cleared by deleteProgressions instead. As above, only
            // scheduling errors reach the catch.
            boxStore?.callInTxAsync({
                boxStore?.apply {
                    val box = boxFor(DBChallenge::class.java)
                    box?.apply {
                        box.removeAll()
                    }
                }
                boxStore?.apply {
                    val box = boxFor(DBChallengeQuestion::class.java)
                    box?.apply {
                        box.removeAll()
                    }
                }
            }, null)
        } catch (e:Exception) {
            Timber.e("Error deleting all content")
        }
    }

}
