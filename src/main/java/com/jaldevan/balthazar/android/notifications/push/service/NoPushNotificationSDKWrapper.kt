/*
 * Implements the push wrapper with no provider behind it. Every method does nothing except the two
 * getters, which return "none".
 */
package com.jaldevan.balthazar.android.notifications.push.service

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.jaldevan.balthazar.android.user.model.User

class NoPushNotificationSDKWrapper : IPushNotificationSDKWrapper {

    override fun getProviderName(): String {
        return "none"
    }

    /**
     * Returns a non-null "none" rather than null, the same marker as the provider name.
     */
    override fun getProviderInstallationId(): String {
        return "none"
    }

    /**
     * Nothing is stored, so clearUser has nothing to undo.
     */
    override fun setUser(user: User?) { }

    override fun clearUser() { }

    override fun trackEvent(eventName: String) { }

    override fun onActivityStart(activity: Activity) {  }

    override fun onActivityStop(activity: Activity) { }

    override fun onActivityDestroy(activity: Activity) { }

    override fun onActivityNewIntent(activity: Activity, intent: Intent) { }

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

    /**
     * Ignores all its arguments, so the token callback is never invoked and no receiver is
     * registered.
     */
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
    ) { }

    override fun requestNotificationPermission(context: Context) { }
}
