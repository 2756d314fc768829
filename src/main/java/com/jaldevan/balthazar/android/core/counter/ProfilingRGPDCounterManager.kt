package com.jaldevan.balthazar.android.core.counter

import android.content.Context
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils

/**
 * Counts what the user did without having accepted to be contacted by schools (RGPD consent):
 * sponsor pages viewed and profiling forms submitted. The counts are cleared once contact is accepted.
 */
class ProfilingRGPDCounterManager(context: Context) {

    companion object {
        private const val SPONSOR_VIEWS_KEY = "com.jaldevan.balthazar.android.core.rgpd.sponsorViewsWithoutSchoolContact"
        private const val PROFILING_SUBMITTED_KEY = "com.jaldevan.balthazar.android.core.rgpd.profilingSubmittedWithoutSchoolContact"
    }

    private val sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context)

    val sponsorViewsWithoutSchoolContactAcceptance: Int
        get() = sharedPreferences.getInt(SPONSOR_VIEWS_KEY, 0)

    val profilingSubmittedWithoutSchoolContactAcceptance: Int
        get() = sharedPreferences.getInt(PROFILING_SUBMITTED_KEY, 0)

    fun addSponsorViewWithoutSchoolContactAcceptance() {
        sharedPreferences.edit().putInt(SPONSOR_VIEWS_KEY, sponsorViewsWithoutSchoolContactAcceptance + 1).apply()
    }

    fun addProfilingSubmittedWithoutSchoolContactAcceptance() {
        sharedPreferences.edit().putInt(PROFILING_SUBMITTED_KEY, profilingSubmittedWithoutSchoolContactAcceptance + 1).apply()
    }

    fun clearCountersAfterSchoolContactAccepted() {
        sharedPreferences.edit().remove(SPONSOR_VIEWS_KEY).remove(PROFILING_SUBMITTED_KEY).apply()
    }
}
