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
    }

    private val sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context)

    val sponsorViewsWithoutSchoolContactAcceptance: Int
        get() = sharedPreferences.getInt(SPONSOR_VIEWS_KEY, 0)

    fun addSponsorViewWithoutSchoolContactAcceptance() {
        sharedPreferences.edit().putInt(SPONSOR_VIEWS_KEY, sponsorViewsWithoutSchoolContactAcceptance + 1).apply()
    }
}
