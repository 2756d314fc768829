/*
 * Sends screen views, events and button taps to Amplitude. Sending is gated by a per-user remote
 * feature flag and by the fixed allow-lists. setUser runs from the constructor and on each user
 * change. It creates the Amplitude client at most once, updates its opt-out flag and user id, and
 * tries to set the device installation id. The constructor retries that device id two seconds
 * later on the main thread. The welcome screen is tracked for every user, but only after a device
 * id has been set; until then the call is queued, and refreshDeviceId replays it on the main
 * thread.
 */
package com.jaldevan.balthazar.android.core.analytics

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import com.amplitude.android.DefaultTrackingOptions
import com.amplitude.core.ServerZone
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import timber.log.Timber

class AmplitudeTracker(
    context: Context,
    userSessionManager: UserSessionManager,
    private val deviceInstallationProvider: IDeviceInstallationProvider
) : IAnalyticsTrackerV2 {

    private val appContext = context.applicationContext

    /**
     * This handler runs on the main looper and is used both for the delayed device id refresh and
     * for replaying queued tasks, so replayed tracking runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Tasks waiting for the device id to be set on Amplitude
    private var waitingRefreshDeviceIdTasks: MutableList<Runnable> = ArrayList()

    private var amplitude: Amplitude? = null

    /**
     * This becomes true only when the provider returns a non-null id, and it is never reset, so
     * later welcome screens are sent directly.
     */
    private var refreshDeviceIdTaskDone = false
    /**
     * This mirrors the feature flag of the current user. Every tracking path except the welcome
     * screen returns early while it is false.
     */
    private var amplitudeEnabledForUser = false

    init {
        // setUser runs before the delayed refresh is posted, so any client that can be built
        // already exists when the retry runs.
        setUser(userSessionManager.loggedUser)
        try {
            // If the id is still null after two seconds, nothing here tries again. Queued welcome
            // tracking then waits until a later setUser gets an id.
            handler.postDelayed({
                try {
                    // Wait for Batch SDK to be started before asking for device id
                    refreshDeviceId()
                } catch (e: Exception) {
                    Timber.e("Cannot refresh deviceId from Batch")
                }
            }, 2 * 1000) // 2 secondes
        } catch (e: Exception) {
            Timber.e("Cannot refresh deviceId from Batch")
        }
    }

    private fun buildAmplitudeConfiguration(isAmplitudeEnabledForUserNow: Boolean) {
        val amplitudeApiKey = appContext.getString(R.string.amplitude_api_key)
        amplitudeEnabledForUser = isAmplitudeEnabledForUserNow

        // The client is created at most once per tracker. Later calls only update optOut on the
        // last line, and without a key amplitude stays null, so every tracking call does nothing.
        if (amplitudeApiKey.isNotEmpty() && amplitude == null) {
            Timber.i("Initialize Amplitude instance on app launch : enabled for user ? = $isAmplitudeEnabledForUserNow")
            amplitude = Amplitude(
                Configuration(
                    apiKey = amplitudeApiKey,
                    context = appContext,
                    optOut = !isAmplitudeEnabledForUserNow,
                    serverZone = ServerZone.EU,
                    enableCoppaControl = true,
                    trackingSessionEvents = true,
                    defaultTracking = DefaultTrackingOptions(true, false, false, false),
                    migrateLegacyData = false
                )
            )
        }

        Timber.i(" Check Amplitude tracking enabled for user = $isAmplitudeEnabledForUserNow, amplitude initialized = ${amplitude != null}")
        // Opt-out follows the flag, so a user without the flag, or with it missing, is opted out.
        amplitude?.configuration?.optOut = !isAmplitudeEnabledForUserNow
    }

    private fun refreshDeviceId() {
        // A null id from the provider leaves everything unchanged, including the queue. When an id
        // arrives, the tracker is marked done even if amplitude is null, each queued task is
        // posted, and the queue is replaced with an empty list.
        deviceInstallationProvider.getDeviceInstallationId()?.let { deviceId ->
            amplitude?.setDeviceId(deviceId)
            refreshDeviceIdTaskDone = true
            Timber.i(" Amplitude : set deviceId = $deviceId")
            waitingRefreshDeviceIdTasks.forEach {
                handler.post(it)
            }
            waitingRefreshDeviceIdTasks = ArrayList()
        }
    }

    override fun setUser(user: User?) {
        // The configuration is rebuilt before the device id and user id are applied, so the client
        // exists when they are set. A null user is opted out and a null user id is passed.
        buildAmplitudeConfiguration(isAmplitudeEnabledForUser(user))
        Timber.i(" Amplitude : setting user = ${user?.memberId} & device id....")
        refreshDeviceId()
        amplitude?.setUserId(user?.memberId)
    }

    /**
     * The flag is read from the featureFlags profile field. A null user, a field that is not a
     * map, a missing entry or a non-Boolean value all yield false, while an entry of true yields
     * true.
     */
    private fun isAmplitudeEnabledForUser(user: User?): Boolean =
        (UserProfileUtils.getValueForField(
            user,
            "featureFlags"
        ) as? Map<String, *>)?.let {
            it[RemoteFeatureFlag.AMPLITUDE_TRACKING.apiValue] as? Boolean
        } ?: false

    override fun trackScreenViewed(screen: AnalyticsScreen) {
        if (screen == AnalyticsScreen.WELCOME_SCREEN) {
            // Track welcome screen viewed event in all cases
            if (refreshDeviceIdTaskDone) {
                // optOut is lifted only around this one send and then restored. A user without the
                // flag therefore still gets the welcome event but nothing else.
                val initialOptOutState = amplitude?.configuration?.optOut
                // Temporary change opt out state to send event if needed
                amplitude?.let {
                    it.configuration.optOut = false
                    sendTrack(screen)
                    it.configuration.optOut = initialOptOutState ?: false
                }
            } else {
                // The call is queued, not dropped. When replayed, the Runnable calls
                // trackScreenViewed again, and by then refreshDeviceIdTaskDone is already true.
                waitingRefreshDeviceIdTasks.add(Runnable { trackScreenViewed(screen) })
            }
        } else {
            if (!amplitudeEnabledForUser) {
                return
            }
            // Screens outside AMPLITUDE_ALLOWED_SCREENS are ignored without any log.
            if (AMPLITUDE_ALLOWED_SCREENS.contains(screen)) {
                sendTrack(screen)
            }
        }
    }

    private fun sendTrack(screen: AnalyticsScreen) {
        amplitude?.track("screen_viewed", buildMap {
            put("screen_name", screen.screenName())
            // content_value is added only when it is non-null and non-empty, so a screen whose
            // contentValue is null sends only screen_name.
            if (!screen.contentValue.isNullOrEmpty()) {
                put("content_value", screen.contentValue!!)
            }
        })
    }

    override fun trackEvent(eventName: String, params: Map<String, Any?>?) {
        if (!amplitudeEnabledForUser) {
            return
        }
        // Only names in AMPLITUDE_ALLOWED_EVENTS are sent, and params is passed exactly as given,
        // even when it is null.
        if (AMPLITUDE_ALLOWED_EVENTS.contains(eventName)) {
            amplitude?.track(eventName, params)
        }
    }

    override fun trackButtonClickedEvent(
        buttonName: String,
        fromScreen: AnalyticsScreen?,
        buttonValue: String?,
        additionalParams: Map<String, Any?>?
    ) {
        if (!amplitudeEnabledForUser) {
            return
        }
        if (AMPLITUDE_ALLOWED_BUTTON_EVENTS.contains(buttonName)) {
            // Entries are added in order, so additionalParams overwrites button_name,
            // button_value, screen_name or content_value whenever it uses the same keys.
            amplitude?.track("button_tapped", buildMap {
                put("button_name", buttonName)
                if (!buttonValue.isNullOrEmpty()) {
                    put("button_value", buttonValue)
                }
                fromScreen?.let {
                    put("screen_name", fromScreen.screenName())
                    if (!fromScreen.contentValue.isNullOrEmpty()) {
                        put("content_value", fromScreen.contentValue!!)
                    }
                }
                if (!additionalParams.isNullOrEmpty()) {
                    putAll(additionalParams)
                }
            })
        }
    }
}
