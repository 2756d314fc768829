/*
 * Forwards every analytics call to a list of trackers: a Crashlytics tracker plus whatever
 * FlavorFactory returns for the app context. Calls for the newer tagging plan (screen, event,
 * button) reach only trackers implementing IAnalyticsTrackerV2, the deprecated page and action
 * calls reach only IAnalyticsTrackerV1 trackers, and setUser reaches all of them. Each tracker
 * call is wrapped in its own try/catch, so an exception from one tracker is logged and the
 * remaining trackers still run. One instance is shared through getInstance, and creating it turns
 * on Firebase Analytics and Crashlytics collection.
 */
package com.jaldevan.balthazar.android.core.analytics

import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorFactory
import com.jaldevan.balthazar.android.core.utils.printIfNotEmpty
import com.jaldevan.balthazar.android.user.model.User

import timber.log.Timber

/**
 * Manager to track every action and page of the app.
 */
class AnalyticsManager private constructor(private val appContext: Context) : IAnalyticsManager {

    /**
     * Built on first use rather than in the constructor, so FlavorFactory is only queried when the
     * first call arrives; Kotlin's default lazy is synchronized, so racing first calls build the
     * list once.
     */
    private val trackerList: List<IAnalyticsTracker> by lazy {
        this@AnalyticsManager.initTrackers()
    }

    private fun initTrackers(): List<IAnalyticsTracker> {

        val trackerList = mutableListOf<IAnalyticsTracker>()
        // Crashlytics Tracker is always served
        trackerList.add(FirebaseCrashlyticsTracker())
        // Appended after the Crashlytics tracker, so Crashlytics is always first in dispatch
        // order.
        trackerList.addAll(FlavorFactory.getAnalyticsTrackers(appContext))
        return trackerList

    }

    /**
     * Not filtered by tracker version; a null user is passed unchanged to every tracker.
     */
    override fun setUser(user: User?) {
        trackerList.forEach {
            try {
                it.setUser(user)
            } catch (ex: Exception) {
                Timber.e("Could not set user for tracker")
            }
        }
    }

    /**
     * AnalyticsTrackerV2
     */

    override fun trackScreenViewed(screen: AnalyticsScreen) {

        // Logged before dispatch, so the line appears even when no V2 tracker is configured.
        Timber.d("TRACK EVENT : screen_viewed = " + screen.screenName() + " " + screen.contentValue.printIfNotEmpty { value -> "// content_value = $value" })

        // We get only tracker v2
        val trackersV2 = trackerList.mapNotNull { it as? IAnalyticsTrackerV2 }

        // The V2 filter is recomputed on every call from the cached list, so a tracker
        // implementing both interfaces receives both kinds of call.
        trackersV2.forEach {
            try {
                it.trackScreenViewed(screen)
            } catch (ex: Exception) {
                Timber.e("Could not set screen_viewed for tracker")
            }
        }

    }

    override fun trackEvent(eventName: String, params: Map<String, Any?>?) {

        Timber.d("TRACK EVENT : event = " + eventName + " " + (params?.toString()).printIfNotEmpty { value -> " // params = $value" })

        // We get only tracker v2
        val trackersV2 = trackerList.mapNotNull { it as? IAnalyticsTrackerV2 }

        trackersV2.forEach {
            try {
                it.trackEvent(eventName, params)
            } catch (ex: Exception) {
                Timber.e("Could not track event $eventName for tracker")
            }
        }

    }

    /**
     * Arguments are passed by name below, so the interface's parameter order does not matter here.
     */
    override fun trackButtonClickedEvent(buttonName: String,
                                         fromScreen: AnalyticsScreen?,
                                         buttonValue: String?,
                                         additionalParams: Map<String, Any?>?) {

        Timber.d("TRACK EVENT : button_name = " + buttonName + " " + buttonValue.printIfNotEmpty { value -> "( button_value = $value )" } + " // screen_name = " + fromScreen?.screenName() + " " + (fromScreen?.contentValue).printIfNotEmpty { value -> "( content_value = $value )" } + " " + (additionalParams?.toString()).printIfNotEmpty { value -> " // params = $value" })

        // We get only tracker v2
        val trackersV2 = trackerList.mapNotNull { it as? IAnalyticsTrackerV2 }

        trackersV2.forEach {
            try {
                it.trackButtonClickedEvent(buttonName = buttonName,
                        buttonValue = buttonValue,
                        fromScreen = fromScreen,
                        additionalParams = additionalParams)
            } catch (ex: Exception) {
                Timber.e("Could not track button_tapped = $buttonName for tracker")
            }
        }

    }

    /**
     * AnalyticsTrackerV1
     */

    @Deprecated(message = "For old AnalyticsV1 - Use new trackScreenViewed() method for new tagging plan V2")
    override fun sendPage(page: AnalyticsPage, vararg pageNameParams: String) {

        // We get only tracker v1
        val trackersV1 = trackerList.mapNotNull { it as? IAnalyticsTrackerV1 }

        trackersV1.forEach {
            try {
                it.sendPage(page, *pageNameParams)
            } catch (ex: Exception) {
                Timber.e("Could not set page for tracker")
            }
        }

    }

    @Deprecated(message = "For old AnalyticsV1 - Use new trackEvent() or trackButtonClickedEvent() method for new tagging plan V2")
    override fun sendAction(action: AnalyticsAction, params: Map<String, String?>?) {

        // We get only tracker v1
        val trackersV1 = trackerList.mapNotNull { it as? IAnalyticsTrackerV1 }

        // A tracker that throws only loses this call; the loop goes on to the next one.
        trackersV1.forEach {
            try {
                // The cast is unchecked at runtime because of type erasure, so the same map object
                // is handed to V1 trackers as it came in.
                @Suppress("UNCHECKED_CAST")
                it.sendAction(action, params as Map<String, String>?)
            } catch (ex: Exception) {
                Timber.e("Could not set action for tracker")
            }
        }

    }

    companion object {

        /**
         * Volatile so that a thread reading the field outside the lock sees a fully published
         * instance.
         */
        @Volatile
        private var instance: AnalyticsManager? = null

        @JvmStatic
        fun getInstance(context: Context): AnalyticsManager {
            // Double-checked locking: the fast path skips the lock once set, and the second check
            // inside the lock stops two racing threads from both constructing.
            return instance ?: synchronized(AnalyticsManager::class.java) {
                // Only the application context is kept, so passing an Activity does not hold it
                // for the lifetime of the singleton.
                instance ?: AnalyticsManager(context.applicationContext).also {
                    instance = it
                }
            }
        }

    }

    /**
     * Constructor
     */
    init {

        // Enable the collection of analytics and crash reporting
        FirebaseAnalytics.getInstance(appContext).setAnalyticsCollectionEnabled(true)
        // Runs once per instance; since getInstance creates a single instance, collection is
        // enabled once per process.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

    }

}
