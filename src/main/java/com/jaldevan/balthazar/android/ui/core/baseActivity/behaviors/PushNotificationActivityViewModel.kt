/*
 * A thin view model that passes activity lifecycle events and new intents to the push notification
 * service, skipping each call when the service is null. It also turns notification title extras on
 * an intent into analytics "opened" events.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors

import android.content.Intent
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

internal class PushNotificationActivityViewModel(
    private val pushNotificationService: PushNotificationService?,
    private val analyticsService: IAnalyticsManager) : BaseViewModel() {

    // region Lifecycle

    fun onActivityStarted(activity: BaseActivity) {
        pushNotificationService?.onActivityStart(activity)
    }

    fun onActivityStopped(activity: BaseActivity) {
        pushNotificationService?.onActivityStop(activity)
    }

    fun onActivityDestroyed(activity: BaseActivity) {
        pushNotificationService?.onActivityDestroy(activity)
    }

    // endregion

    // region New Intent

    fun onNewIntent(activity: BaseActivity, intent: Intent?) {
        pushNotificationService?.onActivityNewIntent(activity, intent)
    }

    // endregion

    // region Tracking

    fun trackIfComingFromPushNotification(intent: Intent?) {
        intent?.let {
            // The push title is checked first, so an intent with both title extras counts only as
            // a push open. A null intent, or one with neither extra, tracks nothing.
            if(it.hasExtra("EXTRA_PUSH_NOTIFICATION_TITLE")) {
                // getStringExtra can return null here, for example when the extra holds a
                // non-string value, and that null is passed on as the title.
                AnalyticsUtils.trackOpenPushNotification(analyticsService, it. getStringExtra("EXTRA_PUSH_NOTIFICATION_TITLE"))
            }
            else if(it.hasExtra("EXTRA_LOCAL_NOTIFICATION_TITLE")) {
                AnalyticsUtils.trackOpenLocalNotification(analyticsService)
            }
        }
    }

    // endregion
}
