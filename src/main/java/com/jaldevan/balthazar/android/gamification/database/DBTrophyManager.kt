/*
 * Keeps the gamification trophies in an ObjectBox store and answers the app's questions about
 * them. storeTrophies replaces every row with fresh current-year and last-year lists, but first
 * reads which won trophies still wait to be shown or still carry a pending badge, so those two
 * flags survive the wipe. Every read that returns trophies or counts filters on fromYear
 * "current"; only getTrophiesAppEventTriggers reads rows of both years. Unlocking sets a win date
 * with displayedAfterWon false, and the display and badge methods then list and clear those flags
 * one id or all at once. One shared instance comes from getInstance, and every method falls back
 * to null, empty or zero while no store is set.
 */
package com.jaldevan.balthazar.android.gamification.database

import android.content.Context
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.storage.objectbox.notEqual
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.database.entities.DBTrophy
import com.jaldevan.balthazar.android.gamification.database.entities.DBTrophy_
import com.jaldevan.balthazar.android.gamification.database.mappers.DBTrophyInverseMapper
import com.jaldevan.balthazar.android.gamification.database.mappers.DBTrophyMapper
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder
import java.util.Date
import timber.log.Timber

/**
 * Holds no trophy data itself; every call opens the DBTrophy box of the shared store again.
 */
class DBTrophyManager : IDBTrophyManager {

    /**
     * Stays null until init runs, which is why every method goes through a null-safe box lookup.
     */
    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null

    companion object {

        @Volatile
        private var sInstance: DBTrophyManager? = null

        /**
         * Synchronized, so two threads cannot both build an instance. Only the first call's
         * context and session manager are used; later arguments are ignored.
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager): DBTrophyManager {
            var instance: DBTrophyManager? = sInstance
            if (instance == null) {
                instance = DBTrophyManager()
                // The application context is passed instead of the caller's, so the long-lived
                // singleton holds no reference to a short-lived context.
                instance.init(context.applicationContext, userSessionManager)
                // Assigned only after init has run, so no other caller can receive an instance
                // whose store is not set yet.
                sInstance = instance
            }
            return instance
        }
    }

    fun init(context: Context, userSessionManager: UserSessionManager) {
        // The store is shared and built only once; any later init reuses it.
        if (GamificationObjectBox.boxStore == null) {
            GamificationObjectBox.init(context)
        }
        boxStore = GamificationObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    private val memberId: String
        get() = userSessionManager?.getLoggedMemberId() ?: ""

    override fun storeTrophies(trophiesList: List<Trophy>, lastYearTrophiesList: List<Trophy>) {
        val box = boxStore?.boxFor(DBTrophy::class.java)

        // These reads must happen before removeAll below, or the won-but-unseen and pending-badge
        // ids would be lost.
        val previousUnlockedTrophiesToDisplay = getTrophyUnlockedToDisplay()
        Timber.i("trophies won pending for display before synchronization = $previousUnlockedTrophiesToDisplay")

        val previousUnlockedTrophiesWithPendingBadge = getTrophiesWithPendingBadge()
        Timber.i("trophies with pending Badge before synchronization = $previousUnlockedTrophiesWithPendingBadge")

        // Wipes both years' rows unconditionally, so passing two empty lists leaves an empty box.
        box?.removeAll()

        if (trophiesList.isNotEmpty()) {
            val trophyMapper = ListMapper(DBTrophyMapper(false))
            try {
                // distinctBy keeps the first trophy for each id, so [A, B, A'] is stored as [A,
                // B].
                val trophies = trophyMapper.map(trophiesList.distinctBy { it.id })

                // Keep the local display / badge state of won trophies across the re-sync
                trophies.filterNotNull().forEach {
                    if (!it.winDate.isNullOrEmpty()) {
                        // The flag is inverted from membership. If t1 was waiting to be shown and
                        // incoming won trophies are t1 and t2, t1 keeps false and is still shown,
                        // while t2 gets true and is never shown as new.
                        it.displayedAfterWon = !previousUnlockedTrophiesToDisplay.contains(it.id)
                        // Only won trophies that already had a pending badge keep it; every other
                        // won trophy is written with false.
                        it.hasPendingBadge = previousUnlockedTrophiesWithPendingBadge.contains(it.id)
                    }
                }

                box?.put(trophies)
            } catch (e: Exception) {
                // removeAll has already run, so a failure here leaves no current-year rows.
                // Last-year rows are still written below.
                Timber.e("Error inserting trophies list into the database")
            }
        }

        if (lastYearTrophiesList.isNotEmpty()) {
            val lastYearTrophyMapper = ListMapper(DBTrophyMapper(fromLastYear = true))
            try {
                val trophies = lastYearTrophyMapper.map(lastYearTrophiesList.distinctBy { it.id })
                // The batch size equals the list size, so the whole list goes in one batch.
                box?.putBatched(trophies, trophies.size)
            } catch (e: Exception) {
                Timber.e("Error inserting trophies list into the database")
            }
        }
    }

    /**
     * A null or empty id returns null without querying. Only current-year rows match.
     */
    override fun getTrophy(trophyId: String?): Trophy? {
        if (!trophyId.isNullOrEmpty()) {
            val box = boxStore?.boxFor(DBTrophy::class.java)
            if (box != null) {
                val dbTrophy = box.query()
                        .equal(DBTrophy_.id, trophyId)
                        .equal(DBTrophy_.fromYear, "current")
                        .build()
                        .findFirst()

                if (dbTrophy != null) {
                    return DBTrophyInverseMapper().map(dbTrophy)
                }
            }
        }
        return null
    }

    /**
     * Returns the current-year trophies whose type is anything but "challenge", mapped back to the
     * model with null results dropped.
     */
    override fun getAllTrophiesExceptChallenges(): List<Trophy> {
        val dbTrophyInverseMapper = DBTrophyInverseMapper()
        val dbTrophyMapper = ListMapper(dbTrophyInverseMapper)

        val box = boxStore?.boxFor(DBTrophy::class.java)
        if (box != null) {
            return dbTrophyMapper.map(box.query()
                    .equal(DBTrophy_.fromYear, "current")
                    .notEqual(DBTrophy_.type, "challenge")
                    .build()
                    .find()).filterNotNull()
        }
        return emptyList()
    }

    override fun getTrophiesForType(type: String): List<Trophy> {
        val dbTrophyInverseMapper = DBTrophyInverseMapper()
        val dbTrophyMapper = ListMapper(dbTrophyInverseMapper)

        val box = boxStore?.boxFor(DBTrophy::class.java)
        if (box != null) {
            return dbTrophyMapper.map(box.query()
                    .equal(DBTrophy_.fromYear, "current")
                    .equal(DBTrophy_.type, type)
                    .build()
                    .find()).filterNotNull()
        }
        return emptyList()
    }

    /**
     * Counts current-year rows of the given type without loading them, and returns 0 when no store
     * is set.
     */
    override fun getTrophiesForTypeCount(type: String): Int {
        val box = boxStore?.boxFor(DBTrophy::class.java)
        return box?.query()
                ?.equal(DBTrophy_.fromYear, "current")
                ?.equal(DBTrophy_.type, type)
                ?.build()
                ?.count()?.toInt() ?: 0
    }

    override fun getAllTrophiesCount(): Int {
        val box = boxStore?.boxFor(DBTrophy::class.java)
        return box?.query()
                ?.equal(DBTrophy_.fromYear, "current")
                ?.build()
                ?.count()?.toInt() ?: 0
    }

    override fun getAllTrophiesExceptChallengeCount(): Int {
        val box = boxStore?.boxFor(DBTrophy::class.java)
        return box?.query()
                ?.equal(DBTrophy_.fromYear, "current")
                ?.notEqual(DBTrophy_.type, "challenge")
                ?.build()
                ?.count()?.toInt() ?: 0
    }

    /**
     * Marks as won the current-year trophies that match the given ids, ignoring case, and still
     * have no win date. Returns only the ids newly unlocked, so calling it again with the same ids
     * returns an empty list. A null list acts as an empty one.
     */
    override fun updateTrophiesUnlocked(trophyIds: List<String>?): MutableList<String> {
        val box = boxStore?.boxFor(DBTrophy::class.java)


        if (box != null) {
            return try {
                val trophies = box.query()
                        .`in`(DBTrophy_.id, trophyIds.orEmpty().toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                        .equal(DBTrophy_.fromYear, "current")
                        .isNull(DBTrophy_.winDate)
                        .build()
                        .find()
                trophies.forEach {
                    // Date() is read once per trophy, so trophies unlocked in one call can differ
                    // slightly in win time.
                    it.winDate = ISO8601DateFormatter.formatDate(Date())
                    // False puts the trophy in getTrophyUnlockedToDisplay until one of the
                    // displayed updates sets it to true.
                    it.displayedAfterWon = false
                }
                box.put(trophies)

                trophies.mapNotNull { it.id }.toMutableList()
            } catch (e: Exception) {
                Timber.e("Error unlocking trophies")
                mutableListOf()
            }

        }
        return mutableListOf()
    }

    /**
     * Lists ids of current-year trophies that are won but not yet shown, with duplicates removed.
     * Returns an empty list when no store is set or the query throws.
     */
    override fun getTrophyUnlockedToDisplay(): List<String> {
        val box = boxStore?.boxFor(DBTrophy::class.java)
        return try {
            box?.query()?.equal(DBTrophy_.fromYear, "current")
                    ?.notNull(DBTrophy_.winDate)
                    ?.equal(DBTrophy_.displayedAfterWon, false)
                    ?.build()
                    ?.property(DBTrophy_.id)
                    ?.findStrings()?.filterNotNull()?.distinct()
                    ?: emptyList()
        } catch (e: Exception) {
            Timber.e("Error unlocking trophies")
            emptyList()
        }
    }

    /**
     * Sets displayedAfterWon to true on the matching current-year row whether or not it has been
     * won, and saves each row on its own.
     */
    override fun updateTrophyUnlockedDisplayed(trophyId: String) {
        val box = boxStore?.boxFor(DBTrophy::class.java)
        try {
            val trophies = box?.query()
                    ?.equal(DBTrophy_.id, trophyId)
                    ?.equal(DBTrophy_.fromYear, "current")
                    ?.build()
                    ?.find()

            trophies?.forEach {
                it.displayedAfterWon = true
                box?.put(it)
            }
        } catch (e: Exception) {
            Timber.e("Error updateTrophyUnlockedDisplayed")
        }
    }

    /**
     * Clears the display flag on all won current-year trophies in one put.
     */
    override fun updateAllTrophiesUnlockedDisplayed() {
        val box = boxStore?.boxFor(DBTrophy::class.java)
        try {
            val trophies = box?.query()
                    ?.equal(DBTrophy_.fromYear, "current")
                    ?.equal(DBTrophy_.displayedAfterWon, false)
                    ?.notNull(DBTrophy_.winDate)
                    ?.build()
                    ?.find()

            trophies?.forEach {
                it.displayedAfterWon = true
            }

            box?.put(trophies)
        } catch (e: Exception) {
            Timber.e("Error updateAllTrophiesUnlockedDisplayed")
        }
    }

    /**
     * Returns false for a missing trophy, but true when no store is set or the query fails, so in
     * those cases callers see the trophy as already shown.
     */
    override fun isTrophyUnlockedAlreadyDisplayed(trophyId: String): Boolean {
        val box = boxStore?.boxFor(DBTrophy::class.java)
        if (box != null) {
            try {
                val trophy = box.query()
                        .equal(DBTrophy_.id, trophyId)
                        .equal(DBTrophy_.fromYear, "current")
                        .build()
                        .findFirst()

                return trophy?.displayedAfterWon == true
            } catch (e: Exception) {
                Timber.e("Error updateTrophyUnlockedDisplayed")
                return true
            }
        }
        return true
    }

    /**
     * Sets the badge flag on matching current-year rows even if they are not won.
     * getTrophiesWithPendingBadge only lists such a row once it has a win date.
     */
    override fun updateTrophiesForPendingBadge(trophyIds: List<String>): List<String> {
        val box = boxStore?.boxFor(DBTrophy::class.java)

        if (box != null) {
            return try {
                val trophies = box.query()
                        .`in`(DBTrophy_.id, trophyIds.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                        .equal(DBTrophy_.fromYear, "current")
                        .build()
                        .find()

                trophies.forEach {
                    it.hasPendingBadge = true
                }

                box.put(trophies)

                trophies.mapNotNull { it.id }
            } catch (e: Exception) {
                Timber.e("Error unlocking trophies")
                emptyList()
            }

        }
        return emptyList()
    }

    /**
     * Lists ids of won current-year trophies whose badge is pending, with duplicates removed, and
     * returns an empty list on error.
     */
    override fun getTrophiesWithPendingBadge(): List<String> {
        val box = boxStore?.boxFor(DBTrophy::class.java)
        return try {
            box?.query()?.equal(DBTrophy_.fromYear, "current")
                    ?.notNull(DBTrophy_.winDate)
                    ?.equal(DBTrophy_.hasPendingBadge, true)
                    ?.build()
                    ?.property(DBTrophy_.id)
                    ?.findStrings()?.filterNotNull()?.distinct()
                    ?: emptyList()
        } catch (e: Exception) {
            Timber.e("Error getTrophiesWithPendingBadge")
            emptyList()
        }
    }

    /**
     * Clears the badge flag for one id on current-year rows only.
     */
    override fun updateTrophyForBadgeSeen(trophyId: String) {
        val box = boxStore?.boxFor(DBTrophy::class.java)
        try {
            val trophies = box?.query()
                    ?.equal(DBTrophy_.id, trophyId)
                    ?.equal(DBTrophy_.fromYear, "current")
                    ?.build()
                    ?.find()

            trophies?.forEach {
                it.hasPendingBadge = false
                box?.put(it)
            }
        } catch (e: Exception) {
            Timber.e("Error updateTrophyForBadgeSeen")
        }
    }

    /**
     * Clears every pending badge on won current-year trophies and saves them in one put.
     */
    override fun updateAllTrophiesForBadgeSeen() {
        val box = boxStore?.boxFor(DBTrophy::class.java)
        try {
            val trophies = box?.query()
                    ?.equal(DBTrophy_.fromYear, "current")
                    ?.equal(DBTrophy_.hasPendingBadge, true)
                    ?.notNull(DBTrophy_.winDate)
                    ?.build()
                    ?.find()

            trophies?.forEach {
                it.hasPendingBadge = false
            }

            box?.put(trophies)
        } catch (e: Exception) {
            Timber.e("Error updateAllTrophiesForBadgeSeen")
        }
    }

    /**
     * Sorts by the winDate text in descending order, newest first. With limit 3 only the first
     * three rows from offset 0 are read; a null limit returns all won trophies.
     */
    override fun getTrophiesUnlockedByWinDate(limit: Int?): List<Trophy> {
        val dbTrophyInverseMapper = DBTrophyInverseMapper()
        val dbTrophyMapper = ListMapper(dbTrophyInverseMapper)

        val query = boxStore?.boxFor(DBTrophy::class.java)?.query()
                ?.equal(DBTrophy_.fromYear, "current")
                ?.notNull(DBTrophy_.winDate)
                ?.orderDesc(DBTrophy_.winDate)
                ?.build()

        val sortedList = if (limit != null) {
            query?.find(0, limit.toLong())
        } else {
            query?.find()
        }

        if (sortedList != null) {
            return dbTrophyMapper.map(sortedList).filterNotNull()
        }
        return emptyList()
    }

    private fun getTrophiesUnlockedIds(): List<String> {
        val box = boxStore?.boxFor(DBTrophy::class.java)

        return box?.query()
                ?.equal(DBTrophy_.fromYear, "current")
                ?.notNull(DBTrophy_.winDate)
                ?.build()
                ?.property(DBTrophy_.id)
                ?.findStrings()?.filterNotNull() ?: emptyList()
    }

    /**
     * Locked means a current-year row with no win date.
     */
    override fun getTrophiesLocked(): List<Trophy> {
        val dbTrophyInverseMapper = DBTrophyInverseMapper()
        val dbTrophyMapper = ListMapper(dbTrophyInverseMapper)

        val box = boxStore?.boxFor(DBTrophy::class.java)
        if (box != null) {
            return dbTrophyMapper.map(box.query()
                    .equal(DBTrophy_.fromYear, "current")
                    .isNull(DBTrophy_.winDate)
                    .build()
                    .find()).filterNotNull()
        }
        return emptyList()
    }

    /**
     * Covers rows of both years, with duplicates removed.
     */
    override fun getTrophiesAppEventTriggers(): List<String> {
        val box = boxStore?.boxFor(DBTrophy::class.java)
        return box?.query()?.build()?.property(DBTrophy_.appEventTrigger)?.findStrings()?.distinct() ?: emptyList()
    }

    /**
     * The removal runs in an asynchronous transaction with no callback, so this returns before the
     * data is gone. The catch only sees errors raised while scheduling it.
     */
    override fun deleteData() {
        try {
            boxStore?.callInTxAsync({
                boxStore?.boxFor(DBTrophy::class.java)?.removeAll()
            }, null)
        } catch (e: Exception) {
            Timber.e("Error reseting data")
        }
    }


}
