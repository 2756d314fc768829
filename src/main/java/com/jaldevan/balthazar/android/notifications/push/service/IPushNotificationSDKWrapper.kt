package com.jaldevan.balthazar.android.notifications.push.service

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.jaldevan.balthazar.android.user.model.User

/**
 * Describes a push notification SDK behind one interface. initSDK receives the API key, the
 * default channel, the icon and color, the deeplink scheme, host and home path, and a callback for
 * push tokens. Callers then forward user identity, custom events, permission requests and activity
 * lifecycle events through it. handlePushReceivedIntent takes the same display and deeplink
 * settings for a received push intent.
 */
interface IPushNotificationSDKWrapper {

    fun getProviderName() : String
    fun getProviderInstallationId() : String?

    fun setUser(user: User?)
    fun clearUser()

    fun trackEvent(eventName : String)

    fun onActivityStart(activity: Activity)
    fun onActivityStop(activity: Activity)
    fun onActivityDestroy(activity: Activity)
    fun onActivityNewIntent(activity: Activity, intent: Intent)

    fun handlePushReceivedIntent(
        context: Context,
        intent: Intent,
        notificationIconResId: Int,
        appMainColor: Int,
        appDeeplinkScheme: String,
        appDeeplinkHost: String,
        deeplinkToHome: String
    )

    fun initSDK(
        context: Context?,
        apiKey: String?,
        defaultNotificationChannelId: String,
        notificationIconResId: Int,
        appMainColor: Int,
        appDeeplinkScheme: String,
        appDeeplinkHost: String,
        deeplinkToHome: String,
        onPushTokenReceived: (String?) -> Unit
    )

    fun requestNotificationPermission(context: Context)
}
