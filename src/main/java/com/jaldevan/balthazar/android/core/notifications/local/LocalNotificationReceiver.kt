/*
 * Shows local notifications when their alarm broadcast arrives and schedules the next run of
 * repeating ones. onReceive reads the request code, first trigger time and repeat interval from
 * the intent extras, then asks canDisplay whether that code may be shown. It has notification()
 * build the content from LocalNotificationsService and posts it through NotificationManager, using
 * the request code as the notification id. A code that canDisplay rejects is neither shown nor
 * rescheduled.
 */
package com.jaldevan.balthazar.android.core.notifications.local

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider

/**
 * Notifications are displayed through this receiver
 * Repeating notifications are rescheduled by this receiver
 */
class LocalNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(
        context: Context?,
        intent: Intent?
    )
    {
        if (context == null || intent == null) {
            return
        }

        // A missing extra yields -1, so absent and zero request codes both fail the check below.
        val requestCode = intent.getIntExtra("LOCAL_NOTIFICATION_REQUEST_CODE", -1)
        val triggerFirstInMillis = intent.getLongExtra("LOCAL_NOTIFICATION_REPEAT_TRIGGER_FIRST", -1L)
        if (requestCode <= 0 || !canDisplay(context, requestCode)) {
            return
        }

        val notification = notification(context, requestCode, triggerFirstInMillis, intent)
        notification?.let {
            val notificationMgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Because the id is the request code, a later notification with the same code replaces
            // the one still shown.
            notificationMgr.notify(requestCode,it)

            AnalyticsUtils.trackSendLocalNotification(ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager)
        }

      // This runs even when notification() returned null. Example: first trigger 1_000_000 ms with
      // interval 86_400_000 ms schedules the next trigger at 87_400_000 ms.
      val repeatEveryMillis = intent.getLongExtra("LOCAL_NOTIFICATION_REPEAT_INTERVAL", -1L)
        if (repeatEveryMillis > 0) {
            LocalNotificationsService(context).createLocalRepeatingNotification(
                requestCode,
                firstTimeTrigger = (triggerFirstInMillis+repeatEveryMillis),
                repeatInterval = repeatEveryMillis
            )
        }
    }

    /**
     * Returns null when LocalNotificationsService gives no description or no target intent, and
     * the caller then posts nothing.
     */
    private fun notification(context: Context, identifier: Int, triggerAtMillis: Long, intent: Intent): Notification?
    {
        val title = LocalNotificationsService.notificationTitle(context, identifier)
        val description = LocalNotificationsService.notificationDesc(context, identifier, intent.getStringExtra("EXTRA_PARAMETER_FOR_DESCRIPTION_LABEL"))
        var detailsActivityIntent = LocalNotificationsService.notificationIntent(context, identifier)

        // When a content id is present, the intent built with that id replaces the default intent.
        if (intent.hasExtra("EXTRA_CONTENT_ID")) {
            detailsActivityIntent = LocalNotificationsService.notificationIntent(context, identifier,
                intent.getStringExtra("EXTRA_CONTENT_ID"))
        }

        if (description == null || detailsActivityIntent == null) {
            return null
        }

        val notificationBuilder = NotificationCompat.Builder(context, "default_channel")
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(description)
        notificationBuilder.setContentInfo(description)
        notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(description))
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setChannelId("default_channel")

        // A missing or non-positive trigger time leaves the builder's default timestamp.
        if (triggerAtMillis > 0) {
            notificationBuilder.setWhen(triggerAtMillis)
        }

        detailsActivityIntent?.putExtra("EXTRA_LOCAL_NOTIFICATION_TITLE", title)
        notificationBuilder.setSmallIcon(R.drawable.ic_notification)
        // The PendingIntent request code is the identifier, so each code keeps its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras on each new post.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context,
                identifier, detailsActivityIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))

        return notificationBuilder.build()
    }

    private fun canDisplay(context: Context, identifier: Int): Boolean
    {
        // These reminders are only shown when sponsor infos are available
        if (10005 == identifier
            || 10014 == identifier) {
            // If the optional business feature is not provided, the cast gives null and the
            // reminder is not shown.
            val businessService = ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?
            return (businessService != null && businessService.hasSponsorInfos())
        }

        return true
    }
}
