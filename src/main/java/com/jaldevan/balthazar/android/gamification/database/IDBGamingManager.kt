/*
 * Declares the local storage contract for gaming data. It covers lookups of bonuses, levels, XP
 * reward values and streak history, and writes of a whole GamingData snapshot. It also covers
 * flags that track pending level badges and which automatic bonuses have been shown.
 */
package com.jaldevan.balthazar.android.gamification.database

import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.gamification.model.GamingData
import com.jaldevan.balthazar.android.gamification.model.GamingLevel
import com.jaldevan.balthazar.android.gamification.model.GamingStreakHistoryDate

import java.util.Date

interface IDBGamingManager {
    fun getGamingBonus(bonusId: String?): GamingBonus?
    fun getXPRewardValue(key: String): Int?
    fun getGamingLevelMax() : Int
    fun getGamingBonusList(): List<GamingBonus>

    fun getActivatedGamingBonusList(): List<GamingBonus>

    fun getGamingStreakHistoryDateList(): List<GamingStreakHistoryDate>

    fun getGamingLevelsList():List<GamingLevel>


    fun getNewLevelWithPendingBadge(): Int?

    fun updateGamingBonus(gamingBonus: GamingBonus?)

    fun deleteData()

    fun storeGamingData(gamingData: GamingData?, withStreakHistoryUpdated: Boolean)

    fun updateAllGamingLevelsForBadgeSeen()

    fun updateGamingLevelForPendingBadge(newLevel: Int)

    /**
     * Takes the expiration date with the bonus id, so a display record belongs to one expiry of a
     * bonus; setAutomaticBonusDisplayed records the same pair.
     */
    fun isAutomaticBonusAlreadyDisplayed(
        bonusId: String,
        expirationDate: Date
    ): Boolean

    fun setAutomaticBonusDisplayed(bonusId: String, expirationDate: Date)

}
