/*
 * Passes app-side push calls to an IPushNotificationSDKWrapper through one singleton per process:
 * SDK setup, user identity, event tracking, activity lifecycle forwarding and installation id
 * lookup. The instance holds the application context, which it uses to read the notification
 * toggle. The installation id is exposed as a flow that polls the wrapper until a value appears or
 * a timeout expires. requestNotificationsActivation decides between the wrapper's permission
 * prompt and the system settings screen, and the settings screen opens only while notifications
 * are disabled.
 */
package com.jaldevan.balthazar.android.core.notifications.push

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.analytics.IAnalyticsTracker
import com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider
import com.jaldevan.balthazar.android.notifications.push.service.IPushNotificationSDKWrapper
import com.jaldevan.balthazar.android.user.model.User

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.timeout

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import timber.log.Timber

/**
 * App interaction with Remote Push notifications SDK
 */
class PushNotificationService private constructor(
    private val appContext: Context,
    private val sdkWrapper: IPushNotificationSDKWrapper
): IAnalyticsTracker, IDeviceInstallationProvider{

    ///////////////////////////////////////////////////////////////////////
    /// Init SDK
    ///////////////////////////////////////////////////////////////////////

    fun initSDK(context: Context?,
                apiKey: String?,
                defaultNotificationChannelId: String,
                onPushTokenReceived: ((token: String) -> Unit)?) {

        // With a null context the SDK is not initialized and nothing is reported to the caller.
        context?.let {
            // The SDK callback may deliver a null token, which is dropped before the caller's
            // callback is invoked.
            sdkWrapper.initSDK(
                context = it,
                apiKey = apiKey,
                defaultNotificationChannelId = defaultNotificationChannelId,
                notificationIconResId = R.drawable.ic_notification,
                appMainColor = ContextCompat.getColor(it, R.color.appConfigMainColor),
                appDeeplinkScheme = it.getString(R.string.app_deeplink_scheme) ?: "",
                appDeeplinkHost = it.getString(com.jaldevan.jaldevan.R.string.app_deeplink_host) ?: "",
                deeplinkToHome = it.getString(com.jaldevan.jaldevan.R.string.app_deeplink_home) ?: "",
                onPushTokenReceived = { token -> if (token != null) onPushTokenReceived?.invoke(token) })
        }
    }

    /**
     * Reads the app-wide notification toggle through the stored application context, whatever
     * context the caller holds.
     */
    fun isNotificationSettingEnabled():Boolean = NotificationManagerCompat.from(appContext).areNotificationsEnabled()

    ///////////////////////////////////////////////////////////////////////
    /// Provider Device Installation ID
    ///////////////////////////////////////////////////////////////////////

    override fun getProviderName() = sdkWrapper.getProviderName()

    /**
     * Polls every 500 ms until the wrapper returns a non-empty id, emits it once and completes.
     * The timeout operator fails the flow with a TimeoutCancellationException if no id arrives in
     * time. For example, a 10-second limit allows about 20 polls.
     */
    override fun getDeviceInstallationIdAsFlow(withTimeoutInSeconds: Int): Flow<String> =
        flow {
            var installationIdNotInitalized = true
            while (installationIdNotInitalized) {
                val installationIdValue = this@PushNotificationService.getDeviceInstallationId()
                Timber.i("Checking installationId  is initialized ? = $installationIdValue")
                if (!installationIdValue.isNullOrEmpty()) {
                    installationIdNotInitalized = false
                    Timber.i("InstallationId  FOUND = $installationIdValue" )
                    emit(installationIdValue)
                } else {
                    // delay suspends instead of blocking, so cancelling the collector also stops
                    // the polling loop.
                    delay(500) // in ms
                }
            }
        }.timeout(withTimeoutInSeconds.toDuration(DurationUnit.SECONDS))

    override fun getDeviceInstallationId() = sdkWrapper.getProviderInstallationId()

    ///////////////////////////////////////////////////////////////////////
    /// User Identification
    ///////////////////////////////////////////////////////////////////////

    /** Set user id in push-sdk*/
    override fun setUser(user: User?) {
        // A null user has the same effect as calling clearUser().
        if (user == null) {
            sdkWrapper.clearUser()
        }
        else {
            sdkWrapper.setUser(user)
        }
    }

    /** Reset / clear user id in push-sdk*/
    fun clearUser() {
        sdkWrapper.clearUser()
    }

    ///////////////////////////////////////////////////////////////////////
    /// Analytics
    ///////////////////////////////////////////////////////////////////////

    /** Tracks event => EVENT_APP_LAUNCHED*/
    fun trackAppLaunchedEvent() {
        // Each tracking method sends one of the fixed tag strings from the companion object.
        // Renaming a constant's value changes the event the SDK receives.
        sdkWrapper.trackEvent(EVENT_APP_LAUNCHED)
    }

    /** Tracks event => EVENT_REGISTRATION_FINISHED */
    fun trackProfilingAfterRegistrationFinishedEvent() {
        sdkWrapper.trackEvent(EVENT_REGISTRATION_FINISHED)
    }

    /** Tracks event => EVENT_QUIZ_FINISHED */
    fun trackExerciseFinishedEvent() {
        sdkWrapper.trackEvent(EVENT_QUIZ_FINISHED)
    }

    /** Tracks event => EVENT_COURSE_STARTED*/
    fun trackCourseStartedEvent() {
        sdkWrapper.trackEvent(EVENT_COURSE_STARTED)
    }

    /** Tracks event => EVENT_MYFUTURE*/
    fun trackMyFutureViewedEvent() {
        sdkWrapper.trackEvent(EVENT_MYFUTURE)
    }

    /** Tracks event => EVENT_MYFUTURE_TAB_CLICKED*/
    fun trackMyFutureTabClickedEvent() {
        sdkWrapper.trackEvent(EVENT_MYFUTURE_TAB_CLICKED)
    }

    /** Tracks event => EVENT_FAMILY_PARENT_UPDATED_PLACEHOLDER*/
    fun trackFamilyParentUpdatedPlaceholder() {
        sdkWrapper.trackEvent(EVENT_FAMILY_PARENT_UPDATED_PLACEHOLDER)
    }

    /** Tracks event => EVENT_EXERCISE_RESULTS_LEFT*/
    fun trackExerciseResultsLeft() {
        sdkWrapper.trackEvent(EVENT_EXERCISE_RESULTS_LEFT)
    }

    /** Tracks event => EVENT_TAB_FORYOU_CLICKED */
    fun trackForYouTabClicked() {
        sdkWrapper.trackEvent(EVENT_TAB_FORYOU_CLICKED)
    }

    /** Tracks event => EVENT_COURSE_POST_SCROLL_END*/
    fun trackCoursePostScrollEnd() {
        sdkWrapper.trackEvent(EVENT_COURSE_POST_SCROLL_END)
    }

    /** Tracks event => EVENT_APP_AFTER_30_SECONDS*/
    fun trackAppAfter30Seconds() {
        sdkWrapper.trackEvent(EVENT_APP_AFTER_30_SECONDS)
    }

    ///////////////////////////////////////////////////////////////////////
    /// App Used
    ///////////////////////////////////////////////////////////////////////

    fun onActivityStart(activity: Activity) {
        sdkWrapper.onActivityStart(activity)
    }

    fun onActivityStop(activity: Activity) {
        sdkWrapper.onActivityStop(activity)
    }

    fun onActivityDestroy(activity: Activity) {
        sdkWrapper.onActivityDestroy(activity)
    }

    fun onActivityNewIntent(activity: Activity, intent: Intent?) {
        // A null intent is ignored and not forwarded.
        intent?.let { sdkWrapper.onActivityNewIntent(activity, it) }
    }

    ///////////////////////////////////////////////////////////////////////
    /// Permission
    ///////////////////////////////////////////////////////////////////////

    fun requestNotificationsActivation(context: Context) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 onward. When it is already
        // granted, this method does nothing. Below API 33 it goes straight to the settings path,
        // which itself does nothing when notifications are enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PackageManager.PERMISSION_DENIED == ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)) {
                // App does not have the NOTIFICATION permission
                if (context is Activity) {
                    // If this is via an Activity context, we can request it or redirect to settings
                    if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.POST_NOTIFICATIONS)) {
                        redirectToAppNotificationsSettings(context)
                    } else {
                        // The rationale check is false both before any request and after a
                        // permanent denial. Both cases go to the wrapper's prompt.
                        requestNotificationPermission(context)
                    }
                } else {
                    // A permission dialog needs an Activity, so other contexts get the settings
                    // screen.
                    redirectToAppNotificationsSettings(context)
                }
            }

        } else {
            redirectToAppNotificationsSettings(context)
        }
    }


    fun requestNotificationPermission(context: Context) {
        sdkWrapper.requestNotificationPermission(context)
    }

    fun redirectToAppNotificationsSettings(context: Context) {
        // Returns without doing anything while notifications are enabled.
        if (!isNotificationSettingEnabled()) {

            try {

                val settingsIntent = Intent()
                // API 26 (O) added a per-app notification settings screen. Older versions open the
                // general app details page instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Toggle push notifications from system settings
                    settingsIntent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)  // Just one app!
                } else {
                    // Below API 26: open the app details settings
                    settingsIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    settingsIntent.data = Uri.parse("package:" + context.packageName)
                }
                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start the screen.
                if (context !is Activity) {
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // startActivity can throw, for example when no activity handles the intent; the
                // error is logged and swallowed.
                context.startActivity(settingsIntent)
            } catch (ex: Exception) {
                Timber.e("Could not redirect to App Notifications settings")
            }
        }
    }

    companion object {

        @Volatile
        private var instance: PushNotificationService? = null

        @JvmStatic
        fun getInstance(context: Context, sdkWrapper: IPushNotificationSDKWrapper): PushNotificationService {
            if (instance == null) {
                synchronized(PushNotificationService::class.java) {
                    if (instance == null) {

                        // The application context is stored so the singleton does not keep an
                        // Activity alive. Only the first call's sdkWrapper is used, and the
                        // wrappers passed in later calls are ignored.
                        instance = PushNotificationService(context.applicationContext, sdkWrapper)
                    }
                }
            }
            // The checks above guarantee that instance is set, so !! cannot throw here.
            return instance!!
        }

        // Push tags (predefined)
        private const val EVENT_APP_LAUNCHED = "app_launched"
        private const val EVENT_REGISTRATION_FINISHED = "registration_finished"
        private const val EVENT_TAB_FORYOU_CLICKED = "foryou_tab_clicked"
        private const val EVENT_MYFUTURE = "myfuture_viewed"
        private const val EVENT_MYFUTURE_TAB_CLICKED = "myfuture_clicked"
        private const val EVENT_FAMILY_PARENT_UPDATED_PLACEHOLDER = "family_parent_updated_placeholder"
        private const val EVENT_EXERCISE_RESULTS_LEFT = "exercise_result_left"
        private const val EVENT_QUIZ_FINISHED = "quiz_finished"
        private const val EVENT_COURSE_STARTED = "course_started"
        private const val EVENT_COURSE_POST_SCROLL_END = "course_scroll_end"
        private const val EVENT_APP_AFTER_30_SECONDS = "app_open_30s"

    }
}
