/*
 * Logs two fixed AppsFlyer events, registration finished and profiling finished, through the
 * AppsFlyerLib singleton with no event values.
 */
package com.jaldevan.balthazar.android.core.analytics

import android.content.Context

import com.appsflyer.AppsFlyerLib

import timber.log.Timber

/**
 * This class is to track AppsFlyer standard events.
 */
class AppsFlyerEventsTracker(context: Context) {

    companion object {

        const val EVENT_REGISTRATION_FINISHED = "registration_finished"
        const val EVENT_PROFILING_FINISHED = "profiling_finished"
    }

    /**
     * Only the application context is kept, so the tracker does not hold on to the context it was
     * built with.
     */
    private var appContext: Context = context.applicationContext;


    fun trackRegisterFinishedEvent() {
        // Exceptions from the SDK are logged with Timber and swallowed, so a tracking failure
        // never reaches the caller.
        try {
            AppsFlyerLib.getInstance().logEvent(appContext, EVENT_REGISTRATION_FINISHED, null) // null is for no data

        } catch (e: Exception) {
            Timber.e("Error tracking event registration_finished")
        }
    }


    fun trackProfilingFinishedEvent() {
        try {
            AppsFlyerLib.getInstance().logEvent(appContext, EVENT_PROFILING_FINISHED, null) // null is for no data

        } catch (e: Exception) {
            Timber.e("Error tracking event profiling_finished")
        }
    }
}
