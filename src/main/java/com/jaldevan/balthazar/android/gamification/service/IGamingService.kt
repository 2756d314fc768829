/*
 * Declares gaming operations: an enabled check, XP reward lookups by key or customer exercise, and
 * a suspending fetch plus a cached read of gaming data whose flags choose streak history, bonus
 * list and levels. It also covers level badge tracking, bonus lookup, use and update, and
 * per-bonus display tracking, and it joins user data synchronization and storage.
 */
package com.jaldevan.balthazar.android.gamification.service

import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.gamification.model.GamingData

import java.util.Date

interface IGamingService : IService, IUserDataSynchronizationStepsProvider, IDataProviderWithStorage {
    fun isGamingEnabled(): Boolean
    fun getGamingXPRewardValue(key: String): Int?
    fun getGamingXPRewardValueForCustomerExercise(customerInfoId: String): Int?
    suspend fun fetchGamingData(
        fromSynchronization: Boolean = false,
        withGamingStreakHistory: Boolean,
        withGamingBonusList: Boolean,
        withGamingLevels: Boolean
    ): NetworkResult<GamingData?>

    fun getGamingData(
        withGamingStreakHistory: Boolean,
        withGamingBonusList: Boolean,
        withGamingLevels: Boolean
    ): GamingData?

    fun getNewGamingLevelWithPendingBadge(): Int?
    fun updateNewGamingLevelForBadgeSeen()
    fun getGamingLevelMax(): Int
    fun getGamingBonus(bonusId: String): GamingBonus?
    fun getActivatedBonuses(): List<GamingBonus>
    suspend fun useGamingBonus(bonusId: String): NetworkResult<GamingBonus?>
    fun updateGamingBonus(bonus: GamingBonus)
    /**
     * Display state for an automatic bonus is keyed by both the bonus id and its expiration date,
     * so the check and the setter must receive the same pair.
     */
    fun isAutomaticBonusAlreadyDisplayed(bonusId: String, expirationDate: Date): Boolean
    fun setAutomaticBonusDisplayed(bonusId: String, expirationDate: Date)
}
