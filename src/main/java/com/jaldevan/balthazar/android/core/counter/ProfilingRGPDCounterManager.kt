package com.jaldevan.balthazar.android.core.counter

import android.content.Context
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils

/**
 * Counts the sponsor pages that the user viewed without having accepted to be contacted by schools (RGPD consent).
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
