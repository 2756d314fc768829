/*
 * Keeps each member's daily coaching stats in an ObjectBox box and tracks which rows still need
 * syncing. One instance, made through getInstance, takes its BoxStore from MemberDataObjectBox and
 * asks UserSessionManager for the logged member id on every call, so each query and write is
 * scoped to whoever is logged in at that moment. Local edits go through addCoachingStat, which
 * replaces the matching row and marks it unsynced. getCoachingStatsToSynchronizeList returns those
 * rows, and removeCoachingStatsToSynchronize flags them synced. storeCoachingStats and
 * replaceCoachingStats wipe the member's rows before inserting whole lists.
 */
package com.jaldevan.balthazar.android.memberData.coaching.database

import android.content.Context

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.coaching.database.entities.DBCoachingStats
import com.jaldevan.balthazar.android.memberData.coaching.database.entities.DBCoachingStats_
import com.jaldevan.balthazar.android.memberData.coaching.database.mappers.DBCoachingStatsInverseMapper
import com.jaldevan.balthazar.android.memberData.coaching.database.mappers.DBCoachingStatsMapper
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.objectbox.BoxStore

import timber.log.Timber

class DBCoachingStatsManager : IDBCoachingStatsManager {

    companion object {
        /**
         * Only set inside the synchronized getInstance, so one instance is created and
         * initialised; once it exists, later context and userSessionManager arguments are ignored.
         */
        @Volatile
        private var sInstance: DBCoachingStatsManager? = null

        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager): DBCoachingStatsManager {
            if (sInstance == null) {
                sInstance = DBCoachingStatsManager()
                // The application context is passed so the long-lived singleton does not keep a
                // shorter-lived context such as an Activity.
                sInstance!!.init(context.applicationContext, userSessionManager)
            }

            return sInstance!!
        }
    }

    /**
     * Both stay null until init runs; every method uses safe calls, so before init reads return
     * empty lists, hasCoachingStatsChanged returns true and writes do nothing.
     */
    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null

    fun init(context: Context, userSessionManager: UserSessionManager) {
        // The shared MemberDataObjectBox store is created only when missing, so all managers using
        // it share one BoxStore.
        if(MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context)
        }
        boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    private fun getMemberId() = userSessionManager?.getLoggedMemberId() ?: ""

    /**
     * Returns false only when a stored row with the same key exists and areDifferent says it
     * matches; null input, no stored row or any exception all count as changed. Example: for a day
     * never stored before, findFirst gives null and the result is true.
     */
    override fun hasCoachingStatsChanged(dayStats: CoachingDayStats?): Boolean {
        if (dayStats != null) {
            try {
                val memberId = getMemberId()
                val newId = memberId
                val coachingStatsBox = boxStore?.boxFor(DBCoachingStats::class.java)
                // Rows are keyed by the ISO8601 formatted day, appId (a null appId is searched as
                // ""), member and isTotal; addCoachingStat and removeCoachingStatsToSynchronize
                // build the same key.
                val query = coachingStatsBox?.query()?.equal(DBCoachingStats_.historyDate, ISO8601DateFormatter.formatDate(dayStats.day))
                        ?.and()?.equal(DBCoachingStats_.appId, dayStats.appId ?: "")
                    ?.and()?.equal(DBCoachingStats_.member, newId)
                    ?.and()?.equal(DBCoachingStats_.isTotal, dayStats.isTotal)
                    ?.build()
                val coachingStats = query?.findFirst()
                query?.close()
                coachingStats?.let {
                    val coachingDayStats = DBCoachingStatsMapper().map(coachingStats)
                    // This writes memberId into the caller's object before comparing, so the
                    // incoming stats carry the same member as the row read back.
                    dayStats.memberId = memberId
                    return CoachingDayStats.areDifferent(coachingDayStats, dayStats)
                }
            } catch (e: Exception) {
            }
        }

        return true
    }

    /**
     * Acts as an upsert for one day: rows with the same key are deleted, then the mapped stats are
     * stored as unsynced. Null stats or a null appId make it do nothing, and errors are dropped.
     */
    override fun addCoachingStat(dayStats: CoachingDayStats?) {
        try {
            if(dayStats != null && dayStats.appId != null) {
                val coachingStatsBox = boxStore?.boxFor(DBCoachingStats::class.java)
                val query = coachingStatsBox?.query()?.equal(DBCoachingStats_.historyDate, ISO8601DateFormatter.formatDate(dayStats.day))
                        ?.and()?.equal(DBCoachingStats_.appId, dayStats.appId as String)
                        ?.and()?.equal(DBCoachingStats_.member, getMemberId())
                        ?.and()?.equal(DBCoachingStats_.isTotal, dayStats.isTotal)
                        ?.build()

                // Removing the matching rows first makes the put below replace the entry for this
                // key rather than add a second one.
                query?.remove()
                query?.close()

                val dbCoachingDayStats = DBCoachingStatsInverseMapper().map(dayStats)
                dbCoachingDayStats?.let {
                    it.member = getMemberId()
                    // An unsynced row is what getCoachingStatsToSynchronizeList later returns.
                    it.isSynced = false
                    coachingStatsBox?.put(it)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Returns the member's rows for one app, sorted by historyDate. A null appId or no match gives
     * an empty list. Unlike the other readers, it does not catch exceptions.
     */
    fun getCoachingStats(appId: String?) : List<CoachingDayStats> {
        appId?.let {
            val coachingStatsBox = boxStore?.boxFor(DBCoachingStats::class.java)
            val query = coachingStatsBox?.query()?.equal(DBCoachingStats_.member, getMemberId())?.and()
                    ?.equal(DBCoachingStats_.appId, it)?.order(DBCoachingStats_.historyDate)?.build()
            val coachingStatsList = query?.find()
            query?.close()

            if (coachingStatsList?.isNotEmpty() == true) {
                // mapNotNull drops any row the mapper turns into null.
                return coachingStatsList.mapNotNull(DBCoachingStatsMapper()::map).toMutableList()
            }
        }

        return emptyList()
    }

    /**
     * Same as getCoachingStats but across every appId of the current member.
     */
    override fun getAllCoachingStats() : List<CoachingDayStats> {
         boxStore?.let {
             val coachingStatsBox = it.boxFor(DBCoachingStats::class.java)
             if (coachingStatsBox != null) {
                 val query = coachingStatsBox.query()?.equal(DBCoachingStats_.member, getMemberId())
                         ?.order(DBCoachingStats_.historyDate)?.build()
                 val coachingStatsList = query?.find()
                 query?.close()

                 if (coachingStatsList.isNullOrEmpty() == false) {
                     return coachingStatsList.mapNotNull(DBCoachingStatsMapper()::map)
                         .toMutableList()
                 }
             }
         }

        return emptyList()
    }

    /**
     * Replaces all of the member's rows with statsList, marked synced. The delete runs outside the
     * try, so its exceptions reach the caller. Mapping or put failures are dropped after the
     * delete has already run.
     */
    override fun storeCoachingStats(statsList: List<CoachingDayStats>) {
        val mapper = ListMapper(DBCoachingStatsInverseMapper() as Mapper<CoachingDayStats?, DBCoachingStats?>)
        val coachingStatsBox = boxStore?.boxFor(DBCoachingStats::class.java)

        val deleteQuery = coachingStatsBox?.query()?.equal(DBCoachingStats_.member, getMemberId())?.build()
        deleteQuery?.remove()
        deleteQuery?.close()

        try {
            val coachingStatsToStore = mapper.map(statsList).filterNotNull()
            coachingStatsToStore.forEach {
                it.member = getMemberId()
                // Marked synced so these rows are not returned by
                // getCoachingStatsToSynchronizeList.
                it.isSynced = true
            }
            coachingStatsBox?.put(coachingStatsToStore)
        } catch (e: Exception) {
        }
    }

    /**
     * Returns the current member's unsynced rows, in no set order.
     */
    override fun getCoachingStatsToSynchronizeList(): List<CoachingDayStats> {
         boxStore?.let {
             val coachingStatsBox = it.boxFor(DBCoachingStats::class.java)
             if (coachingStatsBox != null) {
                 val query = coachingStatsBox.query()?.equal(DBCoachingStats_.isSynced, false)
                         ?.and()?.equal(DBCoachingStats_.member, getMemberId())?.build()
                 val coachingStatsList = query?.find()
                 query?.close()
                 if (coachingStatsList.isNullOrEmpty() == false) {
                     return coachingStatsList.mapNotNull(DBCoachingStatsMapper()::map).toMutableList()
                 }
             }
         }

        return emptyList()
    }

    /**
     * Marks rows matching the stats' key as synced instead of deleting them. A missing store or a
     * null day makes it return early, and exceptions are not caught.
     */
    fun removeCoachingStatsToSynchronize(coachingDayStats: CoachingDayStats?) {
        val coachingStatsBox = boxStore?.boxFor(DBCoachingStats::class.java)
        if(coachingStatsBox == null || coachingDayStats?.day == null) {
            return
        }
        val query = coachingStatsBox.query()?.equal(DBCoachingStats_.historyDate, ISO8601DateFormatter.formatDate(coachingDayStats.day))
            ?.and()?.equal(DBCoachingStats_.appId, coachingDayStats.appId ?: "")
            ?.and()?.equal(DBCoachingStats_.member, getMemberId())
            ?.and()?.equal(DBCoachingStats_.isTotal, coachingDayStats.isTotal)
            ?.build()
        val coachingStatsList = query?.find()
        query?.close()

        if (coachingStatsList?.isNotEmpty() == true) {
            coachingStatsList.forEach { it.isSynced = true }
            coachingStatsBox.put(coachingStatsList)
        }
    }

    /**
     * Deletes the member's rows, then stores statsList as synced and statsListToSynchronize as
     * unsynced. The two lists are stored in separate try blocks, so a failure in the first still
     * lets the second be stored.
     */
    @Deprecated("For temporary migration - to be replaced")
    override fun replaceCoachingStats(
        statsList: List<CoachingDayStats>,
        statsListToSynchronize: List<CoachingDayStats>
    ) {
        val mapper = ListMapper(DBCoachingStatsInverseMapper() as Mapper<CoachingDayStats?, DBCoachingStats?>)
        val coachingStatsBox = boxStore?.boxFor(DBCoachingStats::class.java)

        val deleteQuery = coachingStatsBox?.query()?.equal(DBCoachingStats_.member, getMemberId())?.build()
        deleteQuery?.remove()
        deleteQuery?.close()

        try {
            val coachingStatsToStore = mapper.map(statsList).filterNotNull()
            coachingStatsToStore.forEach {
                it.member = getMemberId()
                it.isSynced = true
            }
            coachingStatsBox?.put(coachingStatsToStore)
        } catch (e: Exception) {
        }

        try {
            val coachingStatsToSynchronizeToStore = mapper.map(statsListToSynchronize).filterNotNull()
            coachingStatsToSynchronizeToStore.forEach {
                it.member = getMemberId()
                it.isSynced = false
            }
            coachingStatsBox?.put(coachingStatsToSynchronizeToStore)
        } catch (e: Exception) {
        }
    }

    /**
     * removeAll clears the whole box for every member, not just the current one. It runs in an
     * async transaction with no callback, so the caller is not told when it ends. The catch only
     * sees errors thrown while scheduling.
     */
    override fun deleteStoredData() {
        try {
            boxStore?.callInTxAsync<Any?>( {
                boxStore?.boxFor(DBCoachingStats::class.java)?.removeAll()
            }, null)
        } catch (e: Exception) {
            Timber.e("Error deleting all content")
        }
    }
}
