/*
 * Keeps the gamification state in an ObjectBox store and reads it back as model objects: levels,
 * bonuses, streak history dates, XP rewards and records of automatic bonuses already shown. One
 * instance is built through getInstance, which calls init to bind the shared store and the session
 * manager. Every other method reaches the store through boxStore with null-safe calls, so before
 * init they do nothing or return empty or null. storeGamingData replaces the stored snapshot and
 * also pushes level, streak, xp and best streak into the user session. The pending-badge flag on
 * levels is set by updateGamingLevelForPendingBadge, read by getNewLevelWithPendingBadge and
 * cleared by updateAllGamingLevelsForBadgeSeen.
 */
package com.jaldevan.balthazar.android.gamification.database

import android.content.Context

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingAutomaticBonusActivated
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingAutomaticBonusActivated_
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingBonus
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingBonus_
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingLevel
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingLevel_
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingReward
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingReward_
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingStreakHistoryDate
import com.jaldevan.balthazar.android.gamification.database.mappers.DBGamingBonusInverseMapper
import com.jaldevan.balthazar.android.gamification.database.mappers.DBGamingBonusMapper
import com.jaldevan.balthazar.android.gamification.database.mappers.DBGamingLevelInverseMapper
import com.jaldevan.balthazar.android.gamification.database.mappers.DBGamingLevelMapper
import com.jaldevan.balthazar.android.gamification.database.mappers.DBGamingStreakHistoryDateInverseMapper
import com.jaldevan.balthazar.android.gamification.database.mappers.DBGamingStreakHistoryDateMapper
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.gamification.model.GamingData
import com.jaldevan.balthazar.android.gamification.model.GamingLevel
import com.jaldevan.balthazar.android.gamification.model.GamingStreakHistoryDate
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.squareup.moshi.Moshi

import io.objectbox.BoxStore

import java.util.Date

import timber.log.Timber

class DBGamingManager : IDBGamingManager {

    /**
     * Stays null until init runs, and each access is null-safe, so calls made before init quietly
     * skip all database work.
     */
    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null
    /**
     * The same Moshi instance is handed to the level mapper and its inverse, so writing and
     * reading levels go through one configuration.
     */
    private var moshi: Moshi = Moshi.Builder().build()

    companion object {
        @Volatile
        private var sInstance: DBGamingManager? = null

        // The lock is on the companion, so two threads cannot both build an instance. Only the
        // first caller's arguments are used; later calls get the existing instance and their
        // context and session manager are ignored.
        @Synchronized
        fun getInstance(context: android.content.Context, userSessionManager: UserSessionManager): DBGamingManager {
            val tmp = sInstance
            if (tmp != null) {
                return tmp
            }
            val instance = DBGamingManager()
            // The application context is passed so the long-lived instance never holds on to the
            // caller's Activity or other short-lived context.
            instance.init(context.applicationContext, userSessionManager)
            sInstance = instance
            return instance
        }
    }

    /**
     * The shared store is opened only when GamificationObjectBox has none yet. Calling init again
     * reuses that store and only swaps the session manager.
     */
    fun init(context: android.content.Context, userSessionManager: UserSessionManager) {
        if (GamificationObjectBox.boxStore == null) {
            GamificationObjectBox.init(context)
        }
        boxStore = GamificationObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    /**
     * Levels, bonuses and rewards are always wiped and rebuilt from gamingData. If gamingData is
     * null, the session gets nulls and those three boxes end up empty. Each list is inserted in
     * its own try, so a failure leaves only that box empty and the later lists are still written.
     */
    override fun storeGamingData(gamingData: GamingData?, withStreakHistoryUpdated: Boolean) {
        userSessionManager?.updateUserGamingData(
            gamingData?.level,
            gamingData?.streak,
            gamingData?.xp,
            gamingData?.bestStreak)

        val levelBox = boxStore?.boxFor(DBGamingLevel::class.java)
        val bonusBox = boxStore?.boxFor(DBGamingBonus::class.java)
        val streakHistoryDateBox = boxStore?.boxFor(DBGamingStreakHistoryDate::class.java)
        val rewardsBox = boxStore?.boxFor(DBGamingReward::class.java)
        // reseting previous DB
        levelBox?.removeAll()
        bonusBox?.removeAll()
        rewardsBox?.removeAll()
        // When the caller sends no full history, the streak dates already stored are kept
        // unchanged rather than erased.
        if (withStreakHistoryUpdated) {
            streakHistoryDateBox?.removeAll()
        }

        // insert new date only if entire user's history list has been provided
        if (withStreakHistoryUpdated && gamingData?.streakHistory.isNullOrEmpty().not()) {
            try {
                val listMapper = ListMapper(DBGamingStreakHistoryDateMapper())
                // keep only the first entry for each date
                val distinctGamingStreakHistoryDateList = gamingData?.streakHistory?.distinctBy { it.dateAsString } ?: emptyList()
                // filterNotNull drops any entry the mapper turns into null, so it is left out of
                // the box instead of failing the put.
                streakHistoryDateBox?.put(listMapper.map(distinctGamingStreakHistoryDateList)?.filterNotNull())
            } catch (e: Exception) {
                Timber.e("Error inserting Gaming Streak History Date list into the database")
            }
        }

        // insert new bonus list
        if (gamingData?.bonusList.isNullOrEmpty().not()) {
            try {
                val listMapper = ListMapper(DBGamingBonusMapper())
                bonusBox?.put(listMapper.map(gamingData?.bonusList)?.filterNotNull())
            } catch (e: Exception) {
                Timber.e("Error inserting Gaming Bonus list into the database")
            }
        }

        // insert new levels list
        if (gamingData?.levelsList.isNullOrEmpty().not()) {
            try {
                val listMapper = ListMapper(DBGamingLevelMapper(moshi))
                levelBox?.put(listMapper.map(gamingData?.levelsList)?.filterNotNull())
            } catch (e: Exception) {
                Timber.e("Error inserting Gaming Levels list into the database")
            }
        }

        // insert new xp rewards list
        if (gamingData?.xpRewards.isNullOrEmpty().not()) {
            // Each map key becomes the entity id and its value the xp. getXPRewardValue looks a
            // reward up by that same id, and map keys are unique, so no two rows share an id.
            val rewardsList = mutableListOf<DBGamingReward>()
            gamingData?.xpRewards?.forEach { entry ->
                val rewardKey = entry.key
                val rewardValue = entry.value
                rewardsList.add(DBGamingReward().apply {
                    id = rewardKey
                    xp = rewardValue
                })
            }
            try {
                rewardsBox?.put(rewardsList)
            } catch (e: Exception) {
                Timber.e("Error inserting XP Rewards list into the database")
            }
        }
    }

    /**
     * Sorting compares dateAsString as text, not as a parsed date. A missing box yields an empty
     * list.
     */
    override fun getGamingStreakHistoryDateList(): List<GamingStreakHistoryDate> {
        val listMapper = ListMapper(DBGamingStreakHistoryDateInverseMapper())
        val streakHistoryDateBox = boxStore?.boxFor(DBGamingStreakHistoryDate::class.java)
        return streakHistoryDateBox?.query()?.build()?.find()?.let {
            listMapper.map(it)?.filterNotNull()?.sortedBy { it.dateAsString }
        } ?: emptyList()
    }

    override fun getGamingLevelsList(): List<GamingLevel> {
        val listMapper = ListMapper(DBGamingLevelInverseMapper(moshi))
        val levelsBox = boxStore?.boxFor(DBGamingLevel::class.java)
        return levelsBox?.query()?.build()?.find()?.let {
            listMapper.map(it)?.filterNotNull()
        } ?: emptyList()
    }

    override fun getGamingLevelMax(): Int {
        val levelsBox = boxStore?.boxFor(DBGamingLevel::class.java)
        val queryBuilder = levelsBox?.query()
        // If there is no store, the result falls back to 0. toInt truncates any stored value
        // beyond the Int range.
        val levelMax = queryBuilder?.build()?.property(DBGamingLevel_.level)?.max() ?: 0L
        return levelMax.toInt()
    }

    override fun updateGamingLevelForPendingBadge(newLevel: Int) {
        val levelsBox = boxStore?.boxFor(DBGamingLevel::class.java) ?: return
        try {
            // Every stored row whose level equals newLevel is flagged, and the whole list is then
            // written back in one put.
            val list = levelsBox.query()?.equal(DBGamingLevel_.level, newLevel.toLong())?.build()?.find()
            list?.forEach { it.hasPendingBadge = true }
            levelsBox.put(list)
        } catch (e: Exception) {
            Timber.e("Error unlocking trophies")
        }
    }

    override fun getNewLevelWithPendingBadge(): Int? {
        val levelsBox = boxStore?.boxFor(DBGamingLevel::class.java) ?: return null
        return try {
            // Sorting by level in descending order makes firstOrNull return the highest level
            // still waiting for its badge. It returns null when no level is flagged or the query
            // throws.
            val query = levelsBox.query()?.equal(DBGamingLevel_.hasPendingBadge, true)?.orderDesc(DBGamingLevel_.level)?.build()
            query?.property(DBGamingLevel_.level)?.findInts()?.firstOrNull()
        } catch (e: Exception) {
            Timber.e("Error getNewLevelWithPendingBadge")
            null
        }
    }

    override fun updateAllGamingLevelsForBadgeSeen() {
        val levelsBox = boxStore?.boxFor(DBGamingLevel::class.java) ?: return
        try {
            val query = levelsBox.query()?.equal(DBGamingLevel_.hasPendingBadge, true)?.build()
            val listOfLevelsWithNotification = query?.find()
            // Each cleared level is written back with its own put, so a failure partway through
            // keeps the flags already cleared.
            listOfLevelsWithNotification?.forEach {  gamingLevel ->
                gamingLevel.hasPendingBadge = false
                levelsBox.put(gamingLevel)
            }
        } catch (e: Exception) {
            Timber.e("Error updateAllGamingLevelsForBadgeSeen")
        }
    }

    override fun getGamingBonusList(): List<GamingBonus> {
        val listMapper = ListMapper(DBGamingBonusInverseMapper())
        val bonusBox = boxStore?.boxFor(DBGamingBonus::class.java)
        return bonusBox?.query()?.build()?.find()?.let {
            listMapper.map(it)?.filterNotNull()
        } ?: emptyList()
    }

    /**
     * A null or empty id returns null without running a query.
     */
    override fun getGamingBonus(bonusId: String?): GamingBonus? {
        if (bonusId.isNullOrEmpty()) return null
        val bonusBox = boxStore?.boxFor(DBGamingBonus::class.java)
        return bonusBox?.query()
            ?.equal(DBGamingBonus_.id, bonusId)
            ?.build()
            ?.findFirst()
            ?.let { DBGamingBonusInverseMapper().map(it) }
    }

    override fun updateGamingBonus(gamingBonus: GamingBonus?) {
        if (gamingBonus == null) return
        val bonusBox = boxStore?.boxFor(DBGamingBonus::class.java) ?: return
        try {
            val dbBonus = DBGamingBonusMapper().map(gamingBonus)
            if (dbBonus != null) {
                // Rows with the same id are deleted before the new entity is put, so an update is
                // a delete followed by an insert and does not rely on matching the stored key.
                bonusBox.query()
                    .equal(DBGamingBonus_.id, gamingBonus.id.orEmpty())
                    .build()
                    ?.remove()
                bonusBox.put(dbBonus)
            }
        } catch (e: Exception) {
            Timber.e("Error updateGamingBonus")
        }
    }

    override fun getActivatedGamingBonusList(): List<GamingBonus> {
        val bonusBox = boxStore?.boxFor(DBGamingBonus::class.java)
        // The database first keeps only bonuses with an expiresAt value. The mapped models are
        // then kept only where isActivated() returns true, so false and null are both excluded.
        val activatedBonusList: List<DBGamingBonus>? = bonusBox
            ?.query()
            ?.notNull(DBGamingBonus_.expiresAt)
            ?.build()
            ?.find()

        return if (activatedBonusList != null && activatedBonusList.isNotEmpty()) {
            ListMapper(DBGamingBonusInverseMapper()).map(activatedBonusList)?.filterNotNull()?.filter {
                it.isActivated() == true
            } ?: emptyList()
        } else {
            emptyList()
        }
    }

    /**
     * A record matches only when both bonusId and the formatted expiration match, so the same
     * bonus with a new expiration date counts as not displayed yet.
     */
    override fun isAutomaticBonusAlreadyDisplayed(bonusId: String, expirationDate: Date): Boolean {
        val table = boxStore?.boxFor(DBGamingAutomaticBonusActivated::class.java)
        val count = table
            ?.query()
            ?.equal(DBGamingAutomaticBonusActivated_.bonusId, bonusId)
            ?.equal(DBGamingAutomaticBonusActivated_.expiresAt, ISO8601DateFormatter.formatDate(expirationDate) ?: "")
            ?.build()
            ?.count() ?: 0L

        return count > 0L
    }

    override fun setAutomaticBonusDisplayed(bonusId: String, expirationDate: Date) {
        val table = boxStore?.boxFor(DBGamingAutomaticBonusActivated::class.java) ?: return
        // All earlier records for this bonusId are removed first, which leaves at most one row per
        // bonus holding the latest expiration.
        table
            .query()
            ?.equal(DBGamingAutomaticBonusActivated_.bonusId, bonusId)
            ?.build()
            ?.remove()

        val automaticBonus = DBGamingAutomaticBonusActivated().apply {
            this.bonusId = bonusId
            this.expiresAt = ISO8601DateFormatter.formatDate(expirationDate)
        }
        table.put(automaticBonus)
    }

    override fun getXPRewardValue(key: String): Int? {
        val store = boxStore ?: return null
        // A blank key returns null without a query. use closes the query after findFirst.
        val xpReward = if (key.isBlank()) null else store.boxFor(DBGamingReward::class.java).query().equal(DBGamingReward_.id, key).build().use {
            it.findFirst()
        }
        return xpReward?.xp
    }

    override fun deleteData() {
        try {
            // The removals run in one asynchronous transaction, so the data may still be readable
            // right after this returns. The catch only sees exceptions thrown while the work is
            // submitted. Unlike storeGamingData, this also clears the automatic bonus records and
            // leaves the session manager untouched.
            boxStore?.callInTxAsync({
                boxStore?.boxFor(DBGamingLevel::class.java)?.removeAll()
                boxStore?.boxFor(DBGamingBonus::class.java)?.removeAll()
                boxStore?.boxFor(DBGamingStreakHistoryDate::class.java)?.removeAll()
                boxStore?.boxFor(DBGamingAutomaticBonusActivated::class.java)?.removeAll()
                boxStore?.boxFor(DBGamingReward::class.java)?.removeAll()
            }, null)
        } catch (e: Exception) {
            Timber.e("Error reseting data")
        }
    }
}
