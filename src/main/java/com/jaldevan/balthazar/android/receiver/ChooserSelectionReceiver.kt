/*
 * Handles the broadcast sent after the user picks a target in the system share chooser. It turns
 * the chosen component into a short channel label and adds it under "ShareWith" to a pending
 * AppEvent carried in the intent. It then tracks that event and starts an asynchronous sync of
 * pending events. Every Throwable raised along the way is logged and swallowed.
 */
package com.jaldevan.balthazar.android.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import timber.log.Timber

class ChooserSelectionReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            val extras = intent.extras
            val chosenComponent = extras?.get(Intent.EXTRA_CHOSEN_COMPONENT)
            // When the extras or the chosen component are missing, this yields the string "null",
            // which falls through to the else branch.
            val chosenComponentString = chosenComponent.toString()

            var shareWith: String
            // The checks are case-insensitive substring matches and the first match wins; for
            // example, a component in "com.google.android.apps.messaging" maps to "sms", and an
            // unmatched component keeps its full string.
            when {
                chosenComponentString.contains("facebook", true) -> {
                    shareWith = "facebook"
                }
                chosenComponentString.contains("twitter", true) -> {
                    shareWith = "twitter"
                }
                chosenComponentString.contains("whatsapp", true) -> {
                    shareWith = "whatsapp"
                }
                chosenComponentString.contains("com.google.android.apps.messaging", true) ||
                        chosenComponentString.contains("sms", true) -> {
                    shareWith = "sms"
                }
                chosenComponentString.contains("slack", true) -> {
                    shareWith = "slack"
                }
                chosenComponentString.contains("com.google.android.gm", true) -> {
                    shareWith = "mail"
                }
                else -> {
                    shareWith = chosenComponentString
                }
            }

            // From API 33 the typed getParcelableExtra overload is used, and older versions fall
            // back to the deprecated untyped call.
            val pendingAppEvent: AppEvent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(TAG_PENDING_EXTRA_APP_EVENT, AppEvent::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra(TAG_PENDING_EXTRA_APP_EVENT)
            }

            // With no pending event in the intent, the chain stops here and nothing is tracked.
            // The event's data map is updated in place before being copied into the new event.
            pendingAppEvent?.let { appEvent ->
                appEvent.copy(eventData = (appEvent.eventData as MutableMap<String, Any?>).apply { put("ShareWith", shareWith) })
            }?.let { appEventShareWith ->
                ServiceProvider.getCoreService<AppEventsService>(FeatureCore.APP_EVENTS).apply {
                    this.trackAppEvent(appEventShareWith)
                    // The sync runs right after tracking, so the share event is sent without
                    // waiting for the next synchronization.
                    this.syncPendingAppEventsAsync()
                }
            }
        }
        catch (t: Throwable) {
            Timber.e(t)
        }
    }
}
