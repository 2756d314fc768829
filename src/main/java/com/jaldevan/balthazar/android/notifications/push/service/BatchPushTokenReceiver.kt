/*
 * Receives the push-token broadcast and passes its "registration_id" extra, which may be null, to
 * the callback given at construction.
 */
package com.jaldevan.balthazar.android.notifications.push.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import timber.log.Timber

class BatchPushTokenReceiver(
    private val onPushTokenReceived: ((String?) -> Unit)?
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            // Failures while reading the extra, or inside the callback itself, are only logged and
            // not thrown out of onReceive.
            try {
                val token = intent.getStringExtra("registration_id")
                onPushTokenReceived?.invoke(token)
            } catch (exception: Exception) {
                Timber.e("Could not fetch FCM Push Token")
            }
        }
    }
}
