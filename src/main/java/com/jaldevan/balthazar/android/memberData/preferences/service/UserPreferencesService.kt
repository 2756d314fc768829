/*
 * Keeps member preferences in a local database and moves them to and from the API. Reads and local
 * edits go straight to the database manager, and each local edit is also posted on the default
 * EventBus. syncUserPreferencesValues sends the changed values, marks them as synchronized and can
 * then reload the profile, whose "memberPreferences" field is copied back into the database. The
 * single instance is built by the first getInstance call. Synchronization steps are added only
 * while the MEMBER_PREFERENCES feature flag is on.
 */
package com.jaldevan.balthazar.android.memberData.preferences.service

import android.content.Context

import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCall
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.memberData.preferences.database.DBUserPreferencesManager
import com.jaldevan.balthazar.android.memberData.preferences.events.UserPreferencesUpdated
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreference
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceBox
import com.jaldevan.balthazar.android.memberData.preferences.network.PreferencesNetworkService
import com.jaldevan.balthazar.android.memberData.preferences.network.mappers.ApiPreferenceBoxMapper
import com.jaldevan.balthazar.android.memberData.preferences.network.mappers.ApiPreferenceMapper
import com.jaldevan.balthazar.android.memberData.preferences.synchronization.PreferencesConfigSynchronizationStep
import com.jaldevan.balthazar.android.memberData.preferences.synchronization.PreferencesValuesToSynchronizeStep
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.network.mappers.ApiProfileFieldListMapper
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

import org.greenrobot.eventbus.EventBus

/**
 * forceOfflinePreferences is fixed when the instance is built. When it is set, both profile and
 * sync suspend methods return success without a network call, and the push step is left out of
 * synchronization.
 */
class UserPreferencesService private constructor(private val appContext: Context,
                                                 private val mainAppNetworkManager: NetworkManager,
                                                 private val userSessionManager: UserSessionManager,
                                                 private val forceOfflinePreferences: Boolean) : IService, IUserDataSynchronizationStepsProvider, IDataProviderWithStorage {

    /**
     * Built on first use, so no PreferencesNetworkService exists until a sync or config fetch
     * needs one.
     */
    private val networkService: PreferencesNetworkService by lazy {
        PreferencesNetworkService(mainAppNetworkManager)
    }

    /**
     * Resolved on first access, so a service that is only created never opens the database
     * manager.
     */
    private val dbManager: DBUserPreferencesManager by lazy {
        DBUserPreferencesManager.getInstance(appContext, userSessionManager)
    }

    /**
     * Every API call in this class is passed this dispatcher through safeApiCall or
     * safeApiCallMapped.
     */
    private val dispatcherNetworkCalls: CoroutineDispatcher = Dispatchers.IO

    override fun deleteStoredData() {
        dbManager.deleteStoredData()
    }

    /* PUBLIC */

    val isPreferencesEnabled: Boolean
        get() = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.MEMBER_PREFERENCES)

    /**
     * The root box is always requested with the same true flag that getPreferencesBox takes as
     * preloadChildren.
     */
    fun getPreferencesRootBox(): UserPreferenceBox? {
        return dbManager.getPreferencesRootBox(true)
    }

    fun getPreferencesBox(boxName: String, preloadChildren: Boolean): UserPreferenceBox? {
        return dbManager.getPreferencesBox(boxName, preloadChildren)
    }

    fun getPreferenceValue(preferenceName: String): Any? {
        return dbManager.getPreferenceValue(preferenceName)
    }

    /**
     * The database is written before the event is posted, and the event carries the caller's map
     * exactly as given.
     */
    fun updatePreferencesValues(newPreferencesValues: Map<String, Any>) {
        dbManager.updatePreferencesValues(newPreferencesValues)
        EventBus.getDefault().post(UserPreferencesUpdated(newPreferencesValues))
    }

    /**
     * Sync preferences to update on API
     * @return sync result
     */
    suspend fun syncUserPreferencesValues(refreshProfileAfterPost: Boolean, fromSynchronizationStep: Boolean = false): NetworkResult<Unit> {
        // Offline mode reports success without reading the pending changes or touching the
        // network.
        if (forceOfflinePreferences) {
            return NetworkResult.Success(Unit)
        }
        val changedPreferences = dbManager.getPreferencesToSynchronize()
        // return if no preferences to synchronize
        if (changedPreferences.isEmpty()) {
            // With nothing to send, the profile is refreshed only when both flags are true. A
            // direct call with refreshProfileAfterPost true and the default
            // fromSynchronizationStep false returns without a refresh.
            if (refreshProfileAfterPost && fromSynchronizationStep) {
                // refresh only when called from a synchronization step
                refreshUserPreferencesValuesFromProfile()
            }
            return NetworkResult.Success(Unit)
        }

        // The request body maps each preference's name to its value. If two entries share a name,
        // the later one wins.
        val changedPreferencesMap = mutableMapOf<String, Any?>()
        changedPreferences.values.forEach {
            changedPreferencesMap[it.name] = it.value
        }

        val result = safeApiCall(dispatcherNetworkCalls) {
            networkService.updateUserPreferences(changedPreferencesMap)
        }

        // On success, only the keys that were sent are marked as synchronized, before any refresh.
        // The refresh result is ignored, so the caller gets the post's result. On error, nothing
        // is marked.
        return when (result) {
            is NetworkResult.Success -> {
                // user preferences synchronization success
                dbManager.onPreferencesSynchronized(changedPreferences.keys)
                if (refreshProfileAfterPost) {
                    refreshUserPreferencesValuesFromProfile()
                }
                result
            }
            is NetworkResult.GenericError -> {
                result
            }
        }
    }

    /**
     * The profile is fetched and mapped, stored in the session, and its preference values are then
     * written to the database.
     */
    suspend fun refreshUserPreferencesValuesFromProfile(): NetworkResult<Unit> {
        if (forceOfflinePreferences) {
            return NetworkResult.Success(Unit)
        }
        val result =
                safeApiCallMapped(ApiProfileFieldListMapper(), dispatcherNetworkCalls) {
                    mainAppNetworkManager.getProfileAsSuspend()
                }
        // getUserPreferencesValuesFromProfile reads userSessionManager.loggedUser, so it runs only
        // after updatedUserProfile has been called.
        return when (result) {
            is NetworkResult.Success -> {
                // update user profile
                userSessionManager.updatedUserProfile(result.value as UserProfile)
                // update preferences values
                dbManager.updatePreferencesValues(getUserPreferencesValuesFromProfile(), false)
                NetworkResult.Success(Unit)
            }
            is NetworkResult.GenericError -> {
                result
            }
        }
    }

    /**
     * The success value wraps a Pair of API lists. Each list is mapped element by element, and the
     * response time is kept. This method neither checks the offline flag nor writes to the
     * database.
     */
    internal suspend fun fetchPreferencesConfig(): NetworkResult<Pair<List<UserPreference>, List<UserPreferenceBox>>> {
        val result = safeApiCall(dispatcherNetworkCalls) {
            networkService.getPreferencesConfig()
        }
        return when (result) {
            is NetworkResult.Success -> {
                val preferences = ListMapper(ApiPreferenceMapper()).map(result.value.value.first)
                val preferenceBoxes = ListMapper(ApiPreferenceBoxMapper()).map(result.value.value.second)
                NetworkResult.Success(Pair(preferences, preferenceBoxes), result.responseTime)
            }
            is NetworkResult.GenericError -> {
                result
            }
        }
    }

    /**
     * If the profile field is missing or is not a Map, the result is empty. Entries with
     * non-String keys are dropped, while null values are kept.
     */
    internal fun getUserPreferencesValuesFromProfile(): MutableMap<String, Any?> {
        val preferencesValues: MutableMap<String, Any?> = mutableMapOf()
        val profilePreferences = UserProfileUtils.getValueForField(userSessionManager.loggedUser, "memberPreferences") as? Map<*, *>
        profilePreferences?.forEach { (key, value) ->
            if (key is String) {
                preferencesValues[key] = value
            }
        }
        return preferencesValues
    }

    /* SINGLETON */

    companion object {

        /**
         * Later getInstance calls return this object and ignore their arguments, including a
         * different forceOfflinePreferences.
         */
        private var sInstance: UserPreferencesService? = null

        /**
         * The null check and the assignment are not guarded by any lock.
         */
        fun getInstance(appContext: Context, networkManager: NetworkManager,
                        userSessionManager: UserSessionManager,
                        forceOfflinePreferences: Boolean): UserPreferencesService {
                            if (sInstance == null) {
                                sInstance = UserPreferencesService(appContext, networkManager, userSessionManager, forceOfflinePreferences)
                            }
                            return sInstance as UserPreferencesService
                        }
    }

    /* SYNCHRONIZATION */

    override fun addUserDataSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?, listener: SynchronizationStepListener?, getDataAfterPost: Boolean) {
        // A null list adds nothing. The push step goes in before the config step. For example,
        // with the flag on, offline false and getDataAfterPost true, two steps are added; with
        // offline true and getDataAfterPost false, none are added.
        synchroStepList?.let { list ->
            if (isPreferencesEnabled) {
                // synchronize user profile values to API
                if (!forceOfflinePreferences) {
                    list.add(PreferencesValuesToSynchronizeStep(listener, this, getDataAfterPost))
                }
                // fetch preferences config
                if (getDataAfterPost) {
                    list.add(PreferencesConfigSynchronizationStep(listener, this, dbManager, forceOfflinePreferences))
                }
            }
        }
    }

}
