/*
 * A single shared service keeps the user's gaming level, XP, streak, bonuses and levels in step
 * between the server, a local database and the user session. It reads remote data through a lazily
 * built network service on the IO dispatcher and stores it with DBGamingManager. getInstance also
 * registers the service as a response-headers inspector on the main network manager, so gaming
 * headers on its responses can update the session directly. Both the explicit fetch and the header
 * path capture the old session values first, apply the new data, and post a sticky
 * UserGamingDataUpdatedEvent on EventBus only when something changed. Most gaming reads return
 * nothing or are skipped when the remote GAMING feature flag is off.
 */
package com.jaldevan.balthazar.android.gamification.service

import android.content.Context

import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.core.network.safeApiCallResponseMapped
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.gamification.database.DBGamingManager
import com.jaldevan.balthazar.android.gamification.events.UserGamingDataUpdatedEvent
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.gamification.model.GamingData
import com.jaldevan.balthazar.android.gamification.network.GamificationNetworkService
import com.jaldevan.balthazar.android.gamification.network.mappers.ApiGamingBonusMapper
import com.jaldevan.balthazar.android.gamification.network.mappers.ApiGamingDataMapper
import com.jaldevan.balthazar.android.gamification.synchronization.GamingSynchronizationStep
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import java.util.Date

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

import okhttp3.Headers

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * [GamingService] handles all the gaming stuff
 */
class GamingService private constructor (private val appContext: Context, private val userSessionManager: UserSessionManager, private val mainAppNetworkManager: NetworkManager) : IGamingService, IRetrofitCallbackResponseHeadersInspector {

    /* Singleton */

    companion object {
        /**
         * Volatile makes the stored instance visible to all threads, and the synchronized
         * getInstance keeps two threads from each creating a service.
         */
        @Volatile
        private var sInstance: GamingService? = null

        /**
         * Get instance of [GamingService].
         * Thread safe singleton
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager, mainAppNetworkManager: NetworkManager) : GamingService {
            // Only the first call's arguments are used; later calls return the existing instance
            // and ignore the context and managers passed in. The application context is kept, so
            // the singleton does not hold on to the caller's context.
            return sInstance ?: GamingService(context.applicationContext, userSessionManager, mainAppNetworkManager).also {
                // Registration sits inside the creation branch, so the same instance is added as a
                // headers inspector only once.
                sInstance = it
                // Add interceptor for main network manager
                mainAppNetworkManager.addResponseHeadersInspector(it)
            }
        }
    }


    /* Constructor */

    // Dispatcher used for network calls
    private val dispatcherNetworkCalls: CoroutineDispatcher = Dispatchers.IO


    /* Network */

    private val networkService: GamificationNetworkService by lazy {
        // Built on first use, from the same session and network managers given to getInstance.
        GamificationNetworkService(userSessionManager, mainAppNetworkManager)
    }


    /* Storage */

    // Entry point to DB data
    private val dbStorageManager: DBGamingManager by lazy {
        // Fetched on first use from the DBGamingManager singleton.
        DBGamingManager.getInstance(appContext, userSessionManager)
    }


    /* Gaming */

    override fun isGamingEnabled(): Boolean {
        // Gaming is available only if enabled by remote flag
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)
    }

    /**
     * Runs the request through the mapper and, on success, stores the result and compares it with
     * the session values to decide whether to notify. Any other result is returned without
     * touching storage.
     */
    override suspend fun fetchGamingData(fromSynchronization: Boolean, withGamingStreakHistory: Boolean, withGamingBonusList: Boolean, withGamingLevels: Boolean): NetworkResult<GamingData?> {
        val apiGamingDataMapper = ApiGamingDataMapper()

        val networkResult = safeApiCallResponseMapped(apiGamingDataMapper, dispatcherNetworkCalls) {
            networkService.getGamingData(withStreakHistory = withGamingStreakHistory)
        }

        when (networkResult) {
            is NetworkResult.Success -> {
                // The streak-history flag tells storage whether this response carries streak
                // history. The value is stored before the null check, so a successful response
                // with no data is also passed to storage.
                dbStorageManager.storeGamingData(networkResult.value, withStreakHistoryUpdated = withGamingStreakHistory)
                networkResult.value?.let { receivedGamingData ->
                    val oldLevel = userSessionManager.getUserGamingLevel()
                    // An event is posted when level, streak or XP differs, or when the session had
                    // no XP yet. Example: old level 3, new level 3, old XP null gives an event
                    // even though nothing numeric changed.
                    val newLevel = receivedGamingData.level
                    val oldStreak = userSessionManager.getUserGamingStreak()
                    val newStreak = receivedGamingData.streak
                    val oldXP = userSessionManager.getUserGamingXP()
                    val newXP = receivedGamingData.xp
                    // Notify changes by eventBus event in case of data changes
                    if (newLevel != oldLevel || newStreak != oldStreak || oldXP == null || newXP != oldXP) {
                        // Sticky posting lets subscribers that register later still receive the
                        // latest gaming update.
                        EventBus.getDefault().postSticky(UserGamingDataUpdatedEvent(
                            streak = newStreak, xp = newXP, level = newLevel,
                            previousStreak = oldStreak, previousXp = oldXP, previousLevel = oldLevel
                        ))
                    }
                }
            }
            else -> {}
        }

        // The original network result is returned unchanged, including error results.
        return networkResult
    }

    override fun getGamingData(withGamingStreakHistory: Boolean, withGamingBonusList: Boolean, withGamingLevels: Boolean): GamingData? {
        // With the GAMING flag off this returns null and reads neither the session nor the
        // database.
        return if (isGamingEnabled()) {
            val currentLevel = userSessionManager.getUserGamingLevel()
            val currentStreak = userSessionManager.getUserGamingStreak()
            // Missing XP becomes 0, and bestStreak becomes 0 when there is no logged user or no
            // gaming info.
            val currentXP = userSessionManager.getUserGamingXP() ?: 0
            val bestStreak = userSessionManager.loggedUser?.gamingInfo?.bestStreak ?: 0
            // Each list is read from the database only when requested. Otherwise it is empty, so
            // an empty list does not show whether the data was absent or simply not asked for.
            val gamingStreakHistoryDateList = if (withGamingStreakHistory) dbStorageManager.getGamingStreakHistoryDateList() else emptyList()
            val gamingBonusList = if (withGamingBonusList) dbStorageManager.getGamingBonusList() else emptyList()
            val levelList = if (withGamingLevels) dbStorageManager.getGamingLevelsList() else emptyList()

            GamingData(
                level = currentLevel, xp = currentXP, streak = currentStreak, bestStreak = bestStreak,
                streakHistory = gamingStreakHistoryDateList, bonusList = gamingBonusList,
                levelsList = levelList
            )
        } else null
    }

    override fun getGamingLevelMax(): Int {
        return dbStorageManager.getGamingLevelMax()
    }

    /**
     * Returns the level stored as waiting for its badge to be shown, or null when the database
     * holds none.
     */
    override fun getNewGamingLevelWithPendingBadge(): Int? {
        return dbStorageManager.getNewLevelWithPendingBadge()
    }

    override fun updateNewGamingLevelForBadgeSeen() {
        dbStorageManager.updateAllGamingLevelsForBadgeSeen()
    }

    override fun getGamingBonus(bonusId: String): GamingBonus? {
        return dbStorageManager.getGamingBonus(bonusId)
    }

    override fun getActivatedBonuses(): List<GamingBonus> {
        return dbStorageManager.getActivatedGamingBonusList()
    }

    /**
     * Sends the bonus use to the server, then overwrites the local copy with the bonus the server
     * returns.
     */
    override suspend fun useGamingBonus(bonusId: String): NetworkResult<GamingBonus?> {
        val apiGamingBonusMapper = ApiGamingBonusMapper()

        val networkResult = safeApiCallMapped(apiGamingBonusMapper, dispatcherNetworkCalls) {
            networkService.useGamingBonus(bonusId = bonusId)
        }

        return when (networkResult) {
            is NetworkResult.GenericError -> {
                // Errors are passed back without updating the database.
                networkResult
            }
            is NetworkResult.Success -> {
                // The mapped value, which may be null, goes straight to storage.
                dbStorageManager.updateGamingBonus(networkResult.value)
                networkResult
            }
        }
    }

    override fun updateGamingBonus(bonus: GamingBonus) {
        dbStorageManager.updateGamingBonus(bonus)
    }

    override fun isAutomaticBonusAlreadyDisplayed(bonusId: String, expirationDate: Date): Boolean {
        return dbStorageManager.isAutomaticBonusAlreadyDisplayed(bonusId, expirationDate)
    }

    override fun setAutomaticBonusDisplayed(bonusId: String, expirationDate: Date) {
        dbStorageManager.setAutomaticBonusDisplayed(bonusId, expirationDate)
    }

    override fun getGamingXPRewardValue(key: String): Int? {
        return dbStorageManager.getXPRewardValue(key)
    }

    override fun getGamingXPRewardValueForCustomerExercise(customerInfoId: String): Int? {
        // Builds the reward key from the customer info id. For example, id "abc" looks up
        // "customerExercise_abc".
        return getGamingXPRewardValue(key = "customerExercise_$customerInfoId")
    }

    override fun addUserDataSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?, listener: SynchronizationStepListener?, getDataAfterPost: Boolean) {
        // A step is added only when gaming is enabled, data is to be fetched after posting, and a
        // list was supplied. In every other case the list is left as it is.
        if (isGamingEnabled() && getDataAfterPost && synchroStepList != null) {
            synchroStepList.add(GamingSynchronizationStep(listener, this, dbStorageManager))
        }
    }

    /**
     * Called with the headers of network responses once the service is registered as an inspector.
     * Nothing happens while the GAMING flag is off.
     */
    override fun onRetrofitResponseReceived(headers: Headers) {
        if (isGamingEnabled()) {
            // We check the headers to get gaming data if available
            try {
                // Missing or non-numeric values become null, so a header such as "abc" is treated
                // as absent.
                val gamingXPHeader = headers?.values("nomad-gaming-xp")?.firstOrNull()?.toIntOrNull()
                val gamingLevelHeader = headers?.values("nomad-gaming-level")?.firstOrNull()?.toIntOrNull()
                val gamingStreakHeader = headers?.values("nomad-gaming-streak")?.firstOrNull()?.toIntOrNull()
                // The boolean headers become true only for "true" in any letter case. A value of
                // "1" yields false, and a missing header yields null.
                val newLevelHeader = headers?.values("nomad-gaming-new-level")?.firstOrNull()?.toBoolean()
                val newStreakHeader = headers?.values("nomad-gaming-new-streak")?.firstOrNull()?.toBoolean()
                val newLevelLowPrioHeader = headers?.values("nomad-gaming-new-level-low-prio")?.firstOrNull()?.toBoolean()

                // We update gaming data locally if needed
                if (gamingLevelHeader != null || gamingXPHeader != null || gamingStreakHeader != null) {
                    // Work continues only when at least one numeric header is present and a user
                    // is logged in. The old values are read before the session update so they can
                    // be compared with it afterwards.
                    userSessionManager.loggedUser?.let { loggedUser ->
                        val oldLevel = loggedUser.gamingInfo?.level
                        val oldXP = loggedUser.gamingInfo?.xp
                        val oldStreak = loggedUser.gamingInfo?.streak

                        // Update gaming data in UserSessionManager
                        userSessionManager.updateUserGamingData(gamingLevelHeader, gamingStreakHeader, gamingXPHeader, gamingStreakHeader)
                        // Update 'seen' flag for all levels in DB if a new level has been reached and badge must be displayed
                        if (newLevelHeader == true) {
                            // A new level marks every level's badge as seen before any pending
                            // badge is recorded.
                            dbStorageManager.updateAllGamingLevelsForBadgeSeen()
                            // If a new level without badge has been reached, we set it the new level to restore
                            if (newLevelLowPrioHeader == true) {
                                // Records the reached level as the one whose badge is still
                                // pending. If the level header is missing, the non-null assertion
                                // throws, and the catch below logs it. In that case the session is
                                // already updated but no event is posted.
                                dbStorageManager.updateGamingLevelForPendingBadge(gamingLevelHeader!!)
                            }
                        }

                        // Notify changes by eventBus event for UI layers (only if changed from initial value)
                        if (loggedUser.gamingInfo?.level != oldLevel
                            || loggedUser.gamingInfo?.streak != oldStreak
                            || loggedUser.gamingInfo?.xp != oldXP
                        ) {
                            // The comparison reads the logged user after the update. Missing
                            // gaming info falls back to level 1, XP 0 and streak 0, and the header
                            // flags are passed along so the UI can tell how to present the change.
                            EventBus.getDefault().postSticky(UserGamingDataUpdatedEvent(
                                level = loggedUser.gamingInfo?.level ?: 1,
                                xp = loggedUser.gamingInfo?.xp ?: 0,
                                streak = loggedUser.gamingInfo?.streak ?: 0,
                                previousLevel = oldLevel,
                                previousXp = oldXP,
                                previousStreak = oldStreak,
                                isNewLevelValue = newLevelHeader,
                                isNewLevelLowPrio = newLevelLowPrioHeader,
                                isNewStreakValue = newStreakHeader
                            ))
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure while reading headers is only logged, so header handling never
                // throws back into the network layer.
                Timber.e("Error checking nomad-gaming-xx headers")
            }
        }
    }

    override fun deleteStoredData() {
        // Clears the gaming data held by the database manager. Values held in the user session are
        // not touched here.
        dbStorageManager.deleteData()
    }
}
