package com.jaldevan.balthazar.android.core.counter

import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import java.util.Date

/**
 * Decides when a dialog may be shown again, using app-open counts and display dates stored under
 * keys that start with the dialog key.
 */
class DialogRuleDisplayHelper(private val sharedPreferencesUtils: SharedPreferencesUtils) {

    /**
     * Check if [dialogPrefKey] should be displayed
     *
     * @param dialogPrefKey a unique key to identify the dialog
     * @param frequency the frequency (when the same dialog key was already displayed in past sessions)
     * @param displayMaxOncePerDay if true and the dialog is already display today then won't be displayed
     */
    fun shouldDisplay(dialogPrefKey: String, frequency: Int, displayMaxOncePerDay: Boolean): Boolean {
        // Do-not-ask-again has priority over every other rule.
        if (sharedPreferencesUtils.getSharedPreferences().getBoolean(dialogPrefKey + PREF_DO_NOT_ASK_AGAIN, false)) {
            // interdit des le départ
            return false
        }

        if (displayMaxOncePerDay && isAlreadyDisplayedToday(dialogPrefKey)) {
            return false
        }

        // 0 means the dialog was never recorded as shown.
        val lastDisplayedAtSession = sharedPreferencesUtils.getSharedPreferences().getInt(dialogPrefKey + PREF_LAST_DISPLAYED_AT_SESSION, 0)

        // Jamais affiché
        if (lastDisplayedAtSession == 0) {
            return true
        }

        // Affichage X session après la dernière fois
        val nbSessionSinceLastDisplay = sessionCount - lastDisplayedAtSession

        // Example: shown at session 5 with frequency 3, it may be shown again from session 8 on.
        return nbSessionSinceLastDisplay >= frequency
    }


    /**
     * Call this method when you "effectively" displayed the dialog. This record the number of session when the dialog was displayed
     */
    fun saveDisplayed(dialogPrefKey: String) {
        // The date is stored for the once-per-day check and the session count for the frequency
        // check.
        sharedPreferencesUtils.getSharedPreferences().edit().putLong(dialogPrefKey + PREF_LAST_DISPLAYED_DATE, Date().time).apply()

        sharedPreferencesUtils.getSharedPreferences().edit()
            .putInt(dialogPrefKey + PREF_LAST_DISPLAYED_AT_SESSION, sessionCount).apply()
    }

    fun setDoNotAskAgain(dialogPrefKey: String) {
        sharedPreferencesUtils.getSharedPreferences().edit().putBoolean(dialogPrefKey + PREF_DO_NOT_ASK_AGAIN, true).apply()
    }

    fun resetDoNotAskAgain(dialogPrefKey: String) {
        sharedPreferencesUtils.getSharedPreferences().edit().remove(dialogPrefKey + PREF_DO_NOT_ASK_AGAIN).apply()
    }

    private fun isAlreadyDisplayedToday(dialogPrefKey: String): Boolean {
        val lastDisplayedDateMillis = sharedPreferencesUtils.getSharedPreferences().getLong(dialogPrefKey + PREF_LAST_DISPLAYED_DATE, -1)
        // The -1 default means "never shown" and fails this test.
        if (lastDisplayedDateMillis > 0) {
            val lastDisplayedDate = Date(lastDisplayedDateMillis)
            return CalendarUtils.isToday(lastDisplayedDate)
        }
        return false
    }

    private val sessionCount: Int
        get() = sharedPreferencesUtils.getAppOpenedCount()
}
