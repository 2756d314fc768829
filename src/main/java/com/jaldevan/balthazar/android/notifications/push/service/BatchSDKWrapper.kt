/*
 * Implements the push wrapper on the Batch SDK. initSDK starts Batch with the key and installs the
 * deeplink interceptor. It then sets the notification color, icon and channel, and registers a
 * receiver that forwards push tokens to the caller's callback. The remaining methods pass user
 * identity, events, permission requests and activity lifecycle calls straight to Batch. initSDK
 * returns before touching Batch when the context is null or the key is null or empty.
 */
package com.jaldevan.balthazar.android.notifications.push.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.core.content.ContextCompat

import com.batch.android.Batch
import com.jaldevan.balthazar.android.user.model.User

import timber.log.Timber

class BatchSDKWrapper : IPushNotificationSDKWrapper {

    private var defaultNotificationChannelId : String? = null

    override fun initSDK(
        context: Context?,
        apiKey: String?,
        defaultNotificationChannelId: String,
        notificationIconResId: Int,
        appMainColor: Int,
        appDeeplinkScheme: String,
        appDeeplinkHost: String,
        deeplinkToHome: String,
        onPushTokenReceived: (String?) -> Unit
    ) {
        // The receiver below is registered on the application context, so it is not tied to any
        // single activity.
        val appContext = context?.applicationContext ?: return
        if (apiKey.isNullOrEmpty()) {
            return
        }

        Batch.start(apiKey)

        Batch.Actions.setDeeplinkInterceptor(
            NomadBatchDeeplinkInterceptor(appDeeplinkScheme, appDeeplinkHost, deeplinkToHome)
        )

        Batch.Push.setNotificationsColor(appMainColor)
        Batch.Push.setSmallIconResourceId(notificationIconResId)

        Batch.setFindMyInstallationEnabled(false)

        this.defaultNotificationChannelId = defaultNotificationChannelId

        // Overrides the channel Batch would choose with the given default channel id.
        Batch.Push.getChannelsManager().setChannelIdOverride(defaultNotificationChannelId)

        try {
            // Only broadcasts that carry Batch's permission and come from inside the app reach the
            // receiver. It is never unregistered here, so each initSDK call adds another receiver
            // and callback.
            ContextCompat.registerReceiver(
                appContext,
                BatchPushTokenReceiver(onPushTokenReceived),
                IntentFilter("com.batch.android.intent.action.push.REGISTRATION_IDENTIFIER_OBTAINED"),
                Batch.getBroadcastPermissionName(appContext),
                null,
                ContextCompat.RECEIVER_NOT_EXPORTED,
            )
        } catch (exception: Exception) {
            // A registration failure is only logged, and Batch stays started without any token
            // callback.
            Timber.e("Error registering Push Token receiver from Batch")
        }
    }

    override fun getProviderName(): String {
        return "BATCH"
    }

    override fun getProviderInstallationId(): String {
        return Batch.User.getInstallationID()
    }

    /**
     * Clears the previous identity first, so a null user, or a user whose memberId is null or
     * empty, leaves the profile anonymous.
     */
    override fun setUser(user: User?) {
        clearUser()

        user ?: return

        val memberId = user.memberId
        if (!memberId.isNullOrEmpty()) {
            Batch.Profile.identify(memberId)
        }
    }

    override fun clearUser() {
        Batch.Profile.identify(null)
    }

    override fun trackEvent(eventName: String) {
        Batch.Profile.trackEvent(eventName)
    }

    override fun onActivityStart(activity: Activity) {
        Batch.onStart(activity)
    }

    override fun onActivityStop(activity: Activity) {
        Batch.onStop(activity)
    }

    override fun onActivityDestroy(activity: Activity) {
        Batch.onDestroy(activity)
    }

    /**
     * Lets Batch see a notification tap that reaches an activity which is already running.
     */
    override fun onActivityNewIntent(activity: Activity, intent: Intent) {
        Batch.onNewIntent(activity, intent)
    }

    // Not used for Batch
    override fun handlePushReceivedIntent(
        context: Context,
        intent: Intent,
        notificationIconResId: Int,
        appMainColor: Int,
        appDeeplinkScheme: String,
        appDeeplinkHost: String,
        deeplinkToHome: String
    ) {

    }

    override fun requestNotificationPermission(context: Context) {
        Batch.Push.requestNotificationPermission(context)
    }
}
