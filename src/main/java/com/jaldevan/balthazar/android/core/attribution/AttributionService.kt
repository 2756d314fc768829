/*
 * Holds one process-wide instance that forwards attribution calls to an IAttributionSDKWrapper.
 * Signup and profiling milestones are sent at most once, using flags kept by
 * TrackSignupAndProfilingHelper. Each milestone method checks its flag, sends the event, then sets
 * the flag. As an analytics tracker it passes on only purchase completions and drops every other
 * event.
 */
package com.jaldevan.balthazar.android.core.attribution

import android.content.Context
import com.jaldevan.balthazar.android.attribution.service.IAttributionSDKWrapper
import com.jaldevan.balthazar.android.core.analytics.IAnalyticsTracker
import com.jaldevan.balthazar.android.core.analytics.IAnalyticsTrackerV2
import com.jaldevan.balthazar.android.core.counter.TrackSignupAndProfilingHelper
import com.jaldevan.balthazar.android.user.model.User

/**
 * The constructor is private, so getInstance is the only way to create one.
 */
class AttributionService private constructor(appContext: Context,
                                             private val sdkWrapper: IAttributionSDKWrapper)
    : IAnalyticsTracker, IAnalyticsTrackerV2 {

    companion object {
        private const val EVENT_FIRST_OPEN = "first_open"
        private const val EVENT_FIRST_REGISTRATION_START = "first_registration_start"
        private const val EVENT_REGISTRATION_FINISHED = "registration_finished"
        private const val EVENT_FIRST_PROFILING_START = "first_profiling_start"
        private const val EVENT_PROFILING_FINISHED = "profiling_finished"
        /**
         * These attribution data keys and status values are public and are not read inside this
         * class.
         */
        const val APPSFLYER_CAMPAIGN_KEY = "campaign"
        const val APPSFLYER_MEDIA_SOURCE_KEY = "media_source"
        const val APPSFLYER_STATUS_KEY = "af_status"
        const val APPSFLYER_STATUS_ORGANIC = "Organic"
        const val APPSFLYER_STATUS_NON_ORGANIC = "Non-organic"

        @Volatile
        private var instance: AttributionService? = null

        @JvmStatic
        fun getInstance(context: Context, sdkWrapper: IAttributionSDKWrapper) = instance ?: synchronized(AttributionService::class.java) {
            instance ?: AttributionService(
                    context.applicationContext,
                    sdkWrapper).also {
                instance = it
            }
        }
    }

    /**
     * Built once from the application context, so the sent flags are shared by every caller of the
     * singleton.
     */
    private var trackerHelper = TrackSignupAndProfilingHelper(appContext)

    fun initSDK(apiKey: String?) {
        sdkWrapper.initSDK(apiKey)
    }

    fun getProviderName(): String? {
        return sdkWrapper.getProviderName()
    }

    fun getProviderUID(): String? {
        return sdkWrapper.getProviderUID()
    }

    override fun setUser(user: User?) {
        sdkWrapper.setUser(user)
    }

    fun trackFirstOpen() {
        sdkWrapper.trackEvent(EVENT_FIRST_OPEN)
    }

    /**
     * The flag is set only after the event has been handed to the wrapper.
     */
    fun trackRegistrationStartIfFirstTime() {
        if (!trackerHelper.isFirstSignupStartSent()) {
            sdkWrapper.trackEvent(EVENT_FIRST_REGISTRATION_START)
            trackerHelper.setFirstSignupStartSent()
        }
    }

    fun trackRegistrationFinishedIfFirstTime() {
        if (!trackerHelper.isFirstSignupFinishedSent()) {
            sdkWrapper.trackEvent(EVENT_REGISTRATION_FINISHED)
            trackerHelper.setFirstSignupFinishedSent()
        }
    }

    /**
     * Reads the profiling flag without sending anything.
     */
    fun isFirstProfilingFinishedAlreadySent() = trackerHelper.isFirstProfilingFinishedSent()

    fun trackProfilingStartIfFirstTime() {
        if (!trackerHelper.isFirstProfilingStartSent()) {
            sdkWrapper.trackEvent(EVENT_FIRST_PROFILING_START)
            trackerHelper.setFirstProfilingStartSent()
        }
    }

    /**
     * Returns true only on the call that actually sends the event and false on every later call.
     */
    fun trackProfilingFinishedIfFirstTime(): Boolean {
        if (!trackerHelper.isFirstProfilingFinishedSent()) {
            sdkWrapper.trackEvent(EVENT_PROFILING_FINISHED)
            trackerHelper.setFirstProfilingFinishedSent()
            return true
        }
        return false
    }

    fun setPushToken(pushToken: String?) {
        sdkWrapper.setPushToken(pushToken)
    }

    fun checkDeeplinkDeferred(onDeeplinkDeferredFound: (String) -> Unit) {
        sdkWrapper.checkDeeplinkDeferred(onDeeplinkDeferredFound)
    }

    fun checkDeeplinkValue(onDeeplinkValueFound: (String) -> Unit) {
        sdkWrapper.checkDeeplinkValue(onDeeplinkValueFound)
    }

    // Only purchase completions are forwarded to the attribution SDK
    override fun trackEvent(eventName: String, params: Map<String, Any?>?) {
        // The name must match exactly, and params are passed on unchanged.
        if ("purchase_completed" == eventName) {
            sdkWrapper.trackEvent(eventName, params)
        }
    }
}
