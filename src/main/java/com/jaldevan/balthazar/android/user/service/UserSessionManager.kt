/*
 * Keeps the logged-in user in memory, reads it lazily from file storage, and writes every change
 * back to storage while passing the same user to the analytics manager. Login, profile, gaming and
 * profiling updates all end in writeLoggedUserToDisk, which refreshes the cache, persists it and
 * updates analytics. Read-only helpers derive access type, email checks, avatar, display name,
 * family levels and feature flags from profile fields looked up through UserProfileUtils. Feature
 * flags fall back first to a fixed per-flag default and then to a caller-supplied value.
 * Registered profile interceptors hear about each profile change before and after it.
 */
package com.jaldevan.balthazar.android.user.service

import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaType
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.gamification.model.UserGamingInfo
import com.jaldevan.balthazar.android.user.model.FamilyMemberType
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File

/**
 * Built only through getInstance, so every caller shares one cached user and one interceptor set.
 */
class UserSessionManager private constructor(
        private val contentStorage: FileContentStorage,
        private val analyticsManager: IAnalyticsManager,
        private val sharedPreferencesUtils: SharedPreferencesUtils) {

    companion object {
        /**
         * Volatile makes an instance published by one thread visible to others on the unlocked
         * first check in getInstance.
         */
        @Volatile
        private var instance: UserSessionManager? = null

        @JvmStatic
        fun getInstance(contentStorage: FileContentStorage,
                        analyticsManager: IAnalyticsManager,
                        sharedPreferencesUtils: SharedPreferencesUtils): UserSessionManager {
            // Double-checked locking: the second check inside the lock stops two threads from each
            // building an instance, and calls after the first return that instance and ignore
            // their arguments.
            return instance ?: synchronized(UserSessionManager::class.java) {
                instance ?: UserSessionManager(contentStorage, analyticsManager, sharedPreferencesUtils).also { instance = it }
            }
        }
    }

    private var _loggedUser: User? = null
    /**
     * On a cache miss the getter reads the stored user, so isLoggedIn and most helpers load from
     * disk on first use and after logout return null until a new login.
     */
    val loggedUser: User?
        get() = _loggedUser ?: readLoggedUserFromDisk().also { _loggedUser = it }

    /**
     * A set, so adding the same interceptor twice still calls it only once per profile update.
     */
    private val profileUpdateInterceptors: MutableSet<IUserProfileUpdateInterceptor> = mutableSetOf()

    fun addProfileUpdateInterceptor(profileInterceptor: IUserProfileUpdateInterceptor) {
        profileUpdateInterceptors.add(profileInterceptor)
    }

    val isLoggedIn: Boolean
        get() = loggedUser != null

    fun login(user: User?) {
        _loggedUser = user
        writeLoggedUserToDisk(user)
    }

    fun updateUser(newUser: User) {
        // Reads the backing field rather than loggedUser, so when nothing is cached yet newUser is
        // stored as it is. Otherwise only the six identity fields change and token, profile,
        // gaming data and flags are kept.
        _loggedUser = _loggedUser?.copy(
                id = newUser.id,
                username = newUser.username,
                firstname = newUser.firstname,
                lastname = newUser.lastname,
                email = newUser.email,
                birthdate = newUser.birthdate
        ) ?: newUser
        writeLoggedUserToDisk(_loggedUser)
    }

    fun updatedUserProfile(newUserProfile: UserProfile?) {
        // Going through loggedUser loads the stored user first, so the null-safe calls on the
        // field below act on that same object.
        if (loggedUser != null) {
            val profile: UserProfile? = _loggedUser?.userProfile
            for (interceptor in profileUpdateInterceptors) {
                // Interceptors get the old profile before anything changes (none on the first
                // profile after a login) and the new one only after it has been persisted.
                profile?.let { interceptor.beforeUserProfileUpdate(it) }
            }
            // The save time is stamped even when newUserProfile is null, which clears the profile.
            _loggedUser?.profileSavedAt = System.currentTimeMillis()
            _loggedUser?.userProfile = newUserProfile
            writeLoggedUserToDisk(_loggedUser)
            for (interceptor in profileUpdateInterceptors) {
                newUserProfile?.let { interceptor.afterUserProfileUpdate(it) }
            }
        }
    }

    /**
     * Only replaces the value of an existing item named "productsDetails". If there is no such
     * item nothing changes, but the user is still written back.
     */
    fun updateUserProfileProductDetails(newProductsDetails: List<Map<String, Any>>) {
        val currentUser = loggedUser
        val currentUserProfile = currentUser?.userProfile
        //TODO: Use the UserProfileUtils to get and set
        val userProfileItemList = currentUser?.userProfile?.profileItemList
        if (currentUser != null
                && currentUserProfile != null
                && userProfileItemList != null) {
            _loggedUser?.userProfile?.profileItemList?.find { it.name == "productsDetails" }
                    ?.value = newProductsDetails
            writeLoggedUserToDisk(_loggedUser)
        }
    }

    /**
     * A null best streak keeps the previous one. For example, bestStreak 7 with argument null
     * stays 7. The other three values are taken as given, nulls included.
     */
    fun updateUserGamingData(gamingLevel: Int?, gamingStreak: Int?, gamingXp: Int?, gamingBestStreak: Int?) {
        loggedUser?.let {
            it.gamingInfo = UserGamingInfo(
                    gamingXp,
                    gamingLevel,
                    gamingStreak,
                    gamingBestStreak ?: it.gamingInfo?.bestStreak
            )
        }
        writeLoggedUserToDisk(_loggedUser)
    }

    fun logout() {
        // Clearing the cache first means the next loggedUser read finds the deleted file and
        // returns null.
        _loggedUser = null
        deleteLoggedUserFromDisk()
        deleteParentUser()
    }

    fun isProfilingSubmitted(): Boolean {
        return (loggedUser?.isProfilingSubmitted == true)
    }

    fun setProfilingSubmitted() {
        loggedUser?.isProfilingSubmitted = true
        writeLoggedUserToDisk(_loggedUser)
    }

    fun unsetProfilingSubmitted() {
        loggedUser?.isProfilingSubmitted = false
        writeLoggedUserToDisk(_loggedUser)
    }

    /**
     * Only the cached object changes here. The new tokens reach storage with the next write made
     * by any other update.
     */
    fun updateUserToken(newToken: String?, newRefreshToken: String?) {
        _loggedUser?.token = newToken
        _loggedUser?.refreshToken = newRefreshToken
    }

    private fun readLoggedUserFromDisk(): User? {
        // Assigns the cache itself as well as returning it, so the getter's also-assignment stores
        // the same value.
        _loggedUser = contentStorage.readLoggedUser()
        if (_loggedUser != null) {
            try {
                // Init User Track properties with the logged user if we're already logged, after a short delay
                MainScope().launch {
                    delay(1000)

                    withContext(Dispatchers.IO) {
                        try {
                            analyticsManager.setUser(loggedUser)
                        } catch (e: Exception) {
                            Timber.e("Error initializing user properties for SDKs")
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e("Error initializing user properties for SDKs")
            }
        }

        return _loggedUser
    }

    private fun writeLoggedUserToDisk(user: User?) {
        // Every update path goes through here, so cache, file and analytics stay in step. An
        // analytics error is logged and does not undo the write.
        _loggedUser = user
        contentStorage.writeLoggedUser(_loggedUser)
        try {
            // update our analytics SDKs with the new logged user
            analyticsManager.setUser(user)
        } catch (e: Exception) {
            Timber.e("Error initializing user properties for SDKs")
        }
    }

    private fun deleteLoggedUserFromDisk() {
        contentStorage.deleteLoggedUser()
        // update our analytics SDKs with a null user
        analyticsManager.setUser(null)
    }

    fun saveParentUser(user: User?) {
        // A null user is ignored rather than deleting an already stored parent, which only logout
        // removes.
        if (user != null) {
            contentStorage.writeParentUser(user)
        }
    }

    private fun deleteParentUser() {
        contentStorage.deleteParentUser()
    }

    fun isParentAccessType(): Boolean = MemberAccessType.PARENT == this.getUserAccessType()
    fun isStudentAccessType(): Boolean = MemberAccessType.STUDENT == this.getUserAccessType()
    fun isEducatorAccessType(): Boolean = MemberAccessType.EDUCATOR == this.getUserAccessType()
    fun getUserAccessType(): MemberAccessType {
        val accessType = UserProfileUtils.getValueForField(this.loggedUser, "accessType")
        // Missing, non-string or unrecognised values all count as STUDENT, so the three
        // is...AccessType checks never see an unknown type.
        return if (accessType is String) {
            MemberAccessType.fromApiValue(accessType.toString()) ?: MemberAccessType.STUDENT
        } else {
            MemberAccessType.STUDENT
        }
    }

    /**
     * True only when the field holds a Boolean true. A missing field or a string "true" gives
     * false.
     */
    fun isEmailDeliverable(): Boolean =
            true == UserProfileUtils.getValueForField(
                    this.loggedUser,
                    "emailDeliverable") as? Boolean

    fun isForceEmailCheck(): Boolean =
            true == UserProfileUtils.getValueForField(
                    this.loggedUser,
                    "forceEmailCheck") as? Boolean

    fun isForceOfflineCoachingStatsEnabled(): Boolean = this.getFeatureFlagEnabled(
            RemoteFeatureFlag.FORCE_OFFLINE_COACHING_STATS)

    fun isForceOfflineAppEventsEnabled(): Boolean = this.getFeatureFlagEnabled(
            RemoteFeatureFlag.FORCE_OFFLINE_APP_EVENTS)

    fun isForceOfflineProgressionsEnabled(): Boolean = this.getFeatureFlagEnabled(
            RemoteFeatureFlag.FORCE_OFFLINE_PROGRESSIONS)

    fun getUserGamingXP(): Int? = loggedUser?.gamingInfo?.xp

    /**
     * Defaults to level 1 and streak 0 when there is no user or no gaming info, while XP stays
     * nullable.
     */
    fun getUserGamingLevel(): Int = loggedUser?.gamingInfo?.level ?: 1
    fun getUserGamingStreak(): Int = loggedUser?.gamingInfo?.streak ?: 0
    fun getLoggedMemberId(): String? = loggedUser?.memberId

    // Property access from Kotlin to the accessors of this class, and the reverse for loggedUser
    val loggedMemberId: String?
        @JvmName("loggedMemberIdProperty") get() = getLoggedMemberId()
    val userAvatarId: String?
        @JvmName("userAvatarIdProperty") get() = getUserAvatarId()
    val userAvatar: File?
        @JvmName("userAvatarProperty") get() = getUserAvatar()
    val userDisplayName: String
        @JvmName("userDisplayNameProperty") get() = getUserDisplayName()
    /**
     * The loggedUser property already compiles to a JVM getLoggedUser(), so this function needs
     * another JVM name to avoid a clash. The same applies to the property getters renamed above.
     */
    @JvmName("getLoggedUserFunction")
    fun getLoggedUser(): User? = loggedUser
    fun getCurrentAppId(): String? = sharedPreferencesUtils.getAdamAppId()

    /**
     * Tells whether we should display the avatar or not.
     */
    private fun isAvatarEnabled(): Boolean {
        return getFeatureFlagEnabled(RemoteFeatureFlag.AVATAR)
    }

    fun isForYouTabIsVisible(): Boolean =
            getFeatureFlagEnabled(RemoteFeatureFlag.FOR_YOU)

    /**
     * Returns null when the avatar flag is off or there is no avatar id. Otherwise the id is
     * wrapped as an image Media and resolved to a file by storage.
     */
    fun getUserAvatar(): File? {
        return if (isAvatarEnabled()) {
            val avatarId = getUserAvatarId()
            avatarId?.let {
                val avatar = Media(it, MediaType.IMAGE)
                contentStorage.getMediumFile(avatar)
            }
        } else {
            null
        }
    }

    fun getUserAvatarId(): String? {
        return if (this.isAvatarEnabled()) {
            (UserProfileUtils.getValueIdForField(this.loggedUser, "avatar") as? String)
        } else {
            null
        }
    }

    fun getUserDisplayName(): String {
        // Gives an empty string, never null, when the flag is off or the profile has no string
        // display name.
        return if (this.getFeatureFlagEnabled(RemoteFeatureFlag.DISPLAY_NAME))
            (UserProfileUtils.getValueForField(this.loggedUser, "displayName") as? String)
                    ?: ""
        else ""
    }

    fun getFamilyChildLevelOfEducation(): Map<String, String> {
        // Looks the field up in the user profile rather than the user, unlike the other helpers.
        val familyData = UserProfileUtils.getValueForField(loggedUser?.userProfile, "family") as? Map<*, *>

        var result: MutableMap<String, String> = mutableMapOf()

        if (familyData != null) {
            val familyChildren: List<*>? = familyData["members"] as? List<*>

            familyChildren?.let {
                // Only children are numbered in the keys
                var index = 0
                // Non-map entries, members that are not children and children without a level are
                // skipped without using an index. For example, members [parent, child "A", child
                // without level, child "B"] give the keys CHILD's apiValue followed by "level_0"
                // mapped to "A" and "level_1" mapped to "B".
                for (item in it) {
                    if (item is Map<*, *>) {
                        val memberType = FamilyMemberType.fromApiValue(item["status"] as? String)
                        val levelOfEducationName: String? = item["levelOfEducationName"] as? String
                        if (memberType != null && levelOfEducationName != null && memberType == FamilyMemberType.CHILD) {
                            result[memberType.apiValue + "level_" + index] = levelOfEducationName
                            index++
                        }
                    }
                }
            }
        }

        return result
    }

    /**
     * If the feature flag is not set or is not a boolean, the fallback value defined for the flag
     * in [getFeatureFlagFallbackValue] is returned. If there is none, [forceFallbackValue] is used,
     * and false when it is null.
     */
    fun getFeatureFlagEnabled(flag: RemoteFeatureFlag, forceFallbackValue: Boolean? = null): Boolean {
        val featureFlags = UserProfileUtils.getValueForField(this.loggedUser, "featureFlags")
        // A flag counts as set only when featureFlags is a map holding a Boolean under the flag's
        // apiValue. A string "true" falls through to the fallbacks.
        val isFeatureEnabled = (featureFlags as? Map<*, *>)?.get(flag.apiValue) as? Boolean

        // Example: with no featureFlags, AVATAR gives true from its fixed default.
        // FORCE_OFFLINE_APP_EVENTS has no default, so it gives true only if the caller passed
        // true, and false otherwise.
        return isFeatureEnabled
                ?: getFeatureFlagFallbackValue(flag)
                ?: (forceFallbackValue == true)
    }

    private fun getFeatureFlagFallbackValue(flag: RemoteFeatureFlag): Boolean? {
        // The when has no else branch, so each new RemoteFeatureFlag must get a branch here before
        // the code compiles. Null means the caller's fallback decides.
        return when (flag) {
            // Depends on the access-type profile field rather than on flags, so it does not call
            // back into getFeatureFlagEnabled.
            RemoteFeatureFlag.HOME -> isStudentAccessType()

            RemoteFeatureFlag.GRADE_SIMULATOR,
            RemoteFeatureFlag.AVATAR,
            RemoteFeatureFlag.DISPLAY_NAME,
            RemoteFeatureFlag.RANKING,
            RemoteFeatureFlag.LIBRARY,
            RemoteFeatureFlag.MY_FUTURE,
            RemoteFeatureFlag.DISPLAY_EMAIL -> true

            // These flags fall back to an older top-level profile field, and only a stored true
            // enables them.
            RemoteFeatureFlag.UPDATE_USER_FORM -> getRetroCompatFeatureFlagEnabled("updateUserProfilingFormEnabled")

            RemoteFeatureFlag.UPDATE_PROFILING -> true

            RemoteFeatureFlag.CHAMPIONSHIP -> getRetroCompatFeatureFlagEnabled("championshipEnabled")
            RemoteFeatureFlag.TROPHIES -> getRetroCompatFeatureFlagEnabled("trophyEnabled")

            RemoteFeatureFlag.USE_FORMAL_I18N_LABELS,
            RemoteFeatureFlag.FORCE_OFFLINE_COACHING_STATS,
            RemoteFeatureFlag.FORCE_OFFLINE_PROGRESSIONS,
            RemoteFeatureFlag.FORCE_OFFLINE_APP_EVENTS -> null

            RemoteFeatureFlag.EXERCISE_PROGRESSIONS_DISABLED -> false

            RemoteFeatureFlag.FORCE_PAYWALL_FOR_LOCKED_CONTENT,
            RemoteFeatureFlag.ADAPTIVE,
            RemoteFeatureFlag.AI_CHAPTERS,
            RemoteFeatureFlag.ADS -> null

            RemoteFeatureFlag.DEBUG_AD_MANAGER -> false

            RemoteFeatureFlag.DAILY_QUIZ_BY_LIBRARY_BOOK,
            RemoteFeatureFlag.DAILY_QUIZ_FOR_MAIN_CONTENT,
            RemoteFeatureFlag.DAILY_QUIZ_BY_DISCIPLINE,
            RemoteFeatureFlag.DELETE_ACCOUNT,
            RemoteFeatureFlag.MEMBER_PREFERENCES -> null

            RemoteFeatureFlag.SCHOOL_ACCEPTANCE_POPUP -> isStudentAccessType()

            RemoteFeatureFlag.REPORT_CONTENT_ERROR -> false

            RemoteFeatureFlag.FAMILY,
            RemoteFeatureFlag.FREE_LIBRARY,
            RemoteFeatureFlag.REFERRAL -> null

            RemoteFeatureFlag.AMPLITUDE_TRACKING,
            RemoteFeatureFlag.GAMING,
            RemoteFeatureFlag.FOR_YOU,
            RemoteFeatureFlag.SCHOOL_BASKET,
            RemoteFeatureFlag.SCHOOL_BASKET_POST_PROFILING,
            RemoteFeatureFlag.CAREER_BASKET,
            RemoteFeatureFlag.STORY_BASKET,
            RemoteFeatureFlag.PARCOURSUP_DATA,
            RemoteFeatureFlag.FEED,
            RemoteFeatureFlag.SURVEY,
            RemoteFeatureFlag.FRIENDS -> false
        }
    }

    @Deprecated("Only for migration to v5.22.0. Use getFeatureFlagEnabled instead")
    private fun getRetroCompatFeatureFlagEnabled(flagOldName: String): Boolean {
        val result = UserProfileUtils.getValueForField(this.loggedUser, flagOldName)
        // Any value other than true, including null or a non-Boolean, gives false.
        return (result == true)
    }

}
