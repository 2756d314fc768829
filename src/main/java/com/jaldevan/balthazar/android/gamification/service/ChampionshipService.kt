/*
 * Supplies championship data for the logged-in user, with every public method gated by the remote
 * CHAMPIONSHIP feature flag. The pool is fetched through a lazily built network service and handed
 * to plain callbacks. Member info is not fetched on its own: it is read from the "championship"
 * field of the cached user profile, and its countdown is shortened by the time elapsed since that
 * profile was saved. The suspending fetch first refreshes and stores the profile, then runs the
 * same cached read, so that read must come after the store.
 */
package com.jaldevan.balthazar.android.gamification.service

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.gamification.model.MemberChampionshipInfo
import com.jaldevan.balthazar.android.gamification.network.GamificationNetworkService
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPool
import com.jaldevan.balthazar.android.gamification.network.entities.PoolRankMove
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.network.mappers.ApiProfileFieldListMapper
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import java.util.concurrent.TimeUnit
import kotlin.math.max

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Private constructor, so instances come only from getInstance.
 */
class ChampionshipService private constructor(
    private val userSessionManager: UserSessionManager,
    private val mainAppNetworkManager: NetworkManager
) : IChampionshipService {

    /**
     * Built on first use, from the same session and network managers the service was created with.
     */
    private val gamificationNetworkService: GamificationNetworkService by lazy {
        GamificationNetworkService(userSessionManager, mainAppNetworkManager)
    }

    /**
     * Dispatcher handed to safeApiCallMapped for the profile request.
     */
    private val dispatcherNetworkCalls = Dispatchers.IO

    companion object {
        @Volatile
        private var sInstance: ChampionshipService? = null

        /**
         * Synchronized so that two threads cannot both create an instance. Only the first call's
         * managers are used, and later calls return that instance and ignore their arguments.
         */
        @Synchronized
        fun getInstance(
            userSessionManager: UserSessionManager,
            mainAppNetworkManager: NetworkManager
        ): ChampionshipService {
            return sInstance ?: ChampionshipService(userSessionManager, mainAppNetworkManager)
                .also { sInstance = it }
        }
    }

    override fun isChampionshipEnabled(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.CHAMPIONSHIP)
    }

    override fun fetchMemberPool(
        onSuccess: (ApiPool) -> Unit,
        onFailure: (Error?) -> Unit
    ) {
        // With the flag off, no request is made and the caller gets onFailure(null).
        if (isChampionshipEnabled()) {
            gamificationNetworkService.getMemberPool(object : NetworkCallback<ApiPool?> {
                override fun onSuccess(response: ApiPool?) {
                    // run passes the non-null response to onSuccess. A null response falls through
                    // the elvis to onFailure(null), the same signal as a disabled flag.
                    response?.run(onSuccess) ?: onFailure(null)
                }

                override fun onError(error: Error) {
                    onFailure(error)
                }
            })
        } else {
            onFailure(null)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getMemberChampionshipInfo(): MemberChampionshipInfo? {
        if (isChampionshipEnabled()) {
            val championshipInfoMap =
                UserProfileUtils.getValueForField(userSessionManager.loggedUser, FIELD_NAME) as? Map<String, Any>
            var profileSavedAt = userSessionManager.loggedUser?.profileSavedAt ?: 0L
            // A missing or sub-1 save time is treated as now, so elapsed time is 0 and the stored
            // secondsLeft is used unchanged.
            if (profileSavedAt < 1L) {
                profileSavedAt = System.currentTimeMillis()
            }
            championshipInfoMap?.let {
                val secondsLeft = it[CHAMPIONSHIP_SECONDS_LEFT_KEY] as Number
                // The outer max keeps elapsed time at 0 if the save time lies in the future.
                val secondsElapsedSinceProfileSaving =
                    max(0, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - profileSavedAt))
                // Example: secondsLeft 3600 and a profile saved 90,500 ms ago give 90 elapsed
                // seconds (toSeconds truncates), so 3510 remain. If elapsed time exceeds
                // secondsLeft, the result is clamped to 0.
                val remainingSeconds = max(0, secondsLeft.toLong() - secondsElapsedSinceProfileSaving)
                // String fields use safe casts, so a value of the wrong type becomes null.
                // poolMove is whatever PoolRankMove.fromApiValue returns for a possibly null
                // string.
                return MemberChampionshipInfo(
                    divisionName = it[CHAMPIONSHIP_DIVISION_NAME_KEY] as? String,
                    divisionMediaId = it[CHAMPIONSHIP_ICON_KEY] as? String,
                    positionInPool = (it[CHAMPIONSHIP_POSITION_IN_POOL_KEY] as Number).toInt(),
                    secondsLeft = remainingSeconds,
                    positionIndicator = it[CHAMPIONSHIP_POSITION_INDICATOR_KEY] as? String,
                    poolMove = PoolRankMove.fromApiValue(it[CHAMPIONSHIP_MOVE_KEY] as? String)
                )
            }
        }
        // Reached when the flag is off or the profile field is absent or not a map.
        return null
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun fetchMemberChampionshipInfo(): MemberChampionshipInfo? {
        // Requests the profile, maps it with ApiProfileFieldListMapper and passes in the IO
        // dispatcher.
        when (val userProfileResult =
            safeApiCallMapped(ApiProfileFieldListMapper(), dispatcherNetworkCalls) {
                gamificationNetworkService.getProfile()
            }) {
            is NetworkResult.Success -> {
                // A null mapped profile is stored as an empty profile, and the store happens
                // before the cached read below.
                userSessionManager.updatedUserProfile(userProfileResult.value ?: UserProfile(emptyList()))
            }
            is NetworkResult.GenericError -> return getMemberChampionshipInfo()
        }
        // On both GenericError and any other non-success result, the method still returns whatever
        // the cached profile holds.
        return getMemberChampionshipInfo()
    }

}

/**
 * The profile field name and the keys read from its map.
 */
private const val FIELD_NAME = "championship"
private const val CHAMPIONSHIP_ICON_KEY = "icon"
private const val CHAMPIONSHIP_DIVISION_NAME_KEY = "divisionName"
private const val CHAMPIONSHIP_SECONDS_LEFT_KEY = "secondsLeft"
private const val CHAMPIONSHIP_POSITION_IN_POOL_KEY = "positionInPool"
private const val CHAMPIONSHIP_POSITION_INDICATOR_KEY = "positionIndicator"
private const val CHAMPIONSHIP_MOVE_KEY = "move"
