/*
 * Keeps a per-user OpenDyslexic font flag in a private SharedPreferences file, behind a lazily
 * created singleton. Each key gets the logged user's id appended, so users keep separate flags.
 * The preferences object is opened in init and then cached for later calls.
 */
package com.jaldevan.balthazar.android.core.service

import android.content.Context
import android.content.SharedPreferences
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager

/**
 * Manager for user settings preferences.
 */
@Deprecated("Use UserPreferencesService. Only kept for Migration. Remove later")
class UserSettingsManager private constructor(context: Context,
                                              private val userSessionManager: UserSessionManager
) {

    private val context: Context
    private var sharedPreferences: SharedPreferences? = null

    fun isOpenDyslexicFontEnabled(): Boolean {
        val sharedPreferences = getSharedPreferencesInternal(context)
        // A missing key and missing preferences both read as false.
        return sharedPreferences?.getBoolean(getKeyForUser(PREF_BACKGROUND_OPEN_DYSLEXIC_ENABLED), false) ?: false
    }

    fun setOpenDyslexicFontEnabled(enabled: Boolean) {
        val sharedPreferences = getSharedPreferencesInternal(context)
        // The key is built at call time, so the flag is stored for whoever is logged in now;
        // apply() writes it asynchronously.
        sharedPreferences?.edit()
                ?.putBoolean(getKeyForUser(PREF_BACKGROUND_OPEN_DYSLEXIC_ENABLED), enabled)?.
        apply()
    }

    private fun getSharedPreferencesInternal(context: Context): SharedPreferences? {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_CACHE_NAME, Context.MODE_PRIVATE)
        }
        return sharedPreferences
    }

    /**
     * For user id 42 this gives PREF_BACKGROUND_OPEN_DYSLEXIC_ENABLED_42, while a null user or an
     * empty id keeps the plain key.
     */
    private fun getKeyForUser(property: String): String {
        val loggedUser = this.userSessionManager.loggedUser
        return if (loggedUser != null && !TextUtils.isEmpty(loggedUser.id)) (property + "_" + loggedUser.id) else property
    }

    companion object {

        private const val SHARED_PREFERENCES_CACHE_NAME = "com.jaldevan.balthazar.android.core.userPrefs"

        private const val PREF_BACKGROUND_OPEN_DYSLEXIC_ENABLED = "PREF_BACKGROUND_OPEN_DYSLEXIC_ENABLED"

        @Volatile
        private var instance: UserSettingsManager? = null

        /**
         * Gets the [UserSettingsManager] instance.
         *
         * @param context the context, of which the application context is kept.
         * @return the settings manager instance.
         */
        @JvmStatic
        fun getInstance(context: Context): UserSettingsManager? {
            // Double-checked locking: the volatile first check skips the lock once the instance
            // exists, and the second check stops two threads from both building it.
            if (instance == null) {
                synchronized(UserSettingsManager::class.java) {
                    if (instance == null) {
                        // This throws if no provider offers a USER_SESSION service.
                        instance = UserSettingsManager(context, ServiceProvider.getCoreService(FeatureCore.USER_SESSION))
                    }
                }
            }
            return instance
        }
    }

    init {
        // Only the application context is kept, so the singleton does not hold the caller's
        // context.
        this.context = context.applicationContext
        this.sharedPreferences = getSharedPreferencesInternal(this.context)
    }
}
