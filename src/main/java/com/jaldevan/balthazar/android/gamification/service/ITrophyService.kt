/*
 * Declares trophy operations: an enabled check, cached and callback-fetched trophy lists,
 * unlocking, counts and single-trophy lookup. It keeps two separate per-trophy tracks, one for
 * pending badges and one for unlocked trophies still to display. It also inspects Retrofit
 * callback response headers and joins synchronization and storage.
 */
package com.jaldevan.balthazar.android.gamification.service

import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.gamification.model.Trophy

interface ITrophyService : IService,
    IUserDataSynchronizationStepsProvider,
    IRetrofitCallbackResponseHeadersInspector,
    IDataProviderWithStorage {
    fun isTrophiesEnabled(): Boolean
    fun getAllTrophiesExceptChallenges(): List<Trophy>?
    fun fetchAllTrophiesExceptChallenges(callback: ContentCallback<List<Trophy>?>)
    fun unlockTrophies(trophyIds: List<String>)
    fun getTrophieLocked(): List<Trophy>?
    fun getLastTrophiesUnlocked(limit: Int? = null): List<Trophy>?
    fun getAllTrophiesCount(): Int
    @Deprecated("Challenge trophies removed from apps v5.21")
    fun getAllTrophiesExceptChallengeCount(): Int
    fun getTrophiesWithPendingBadge(): List<String>?
    fun updateTrophyForBadgeSeen(trophyId: String)
    fun updateAllTrophiesForBadgeSeen()
    fun getTrophyUnlockedToDisplay(): List<String>?
    fun updateAllTrophiesUnlockedDisplayed()
    /**
     * The display setter and check take a nullable id, while the badge update needs a non-null
     * one.
     */
    fun setTrophyUnlockedDisplayed(trophyId: String?)
    fun getTrophy(trophyId: String): Trophy?
    fun isTrophyUnlockedAlreadyDisplayed(trophyId: String?): Boolean
}
