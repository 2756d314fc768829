/*
 * Builds the intent used when a Batch push notification is opened. getIntent first normalizes the
 * received deeplink and reads forceSync and contentId from the launching activity's payload
 * bundle. It then returns either the app's launch intent or a VIEW intent on the deeplink, with
 * extras attached. When forceSync is set, the real deeplink is deferred into an extra and the home
 * deeplink opens instead. Web URLs also open home, with the URL passed as an extra.
 * getFallbackIntent opens the launch intent, and no task stack is supplied.
 */
package com.jaldevan.balthazar.android.notifications.push.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.core.app.TaskStackBuilder

import com.batch.android.BatchDeeplinkInterceptor
import com.jaldevan.balthazar.android.core.utils.TextUtils

import timber.log.Timber

/**
 * To listen for Push Notifications action and its data
 */
class NomadBatchDeeplinkInterceptor(
    private val appDeeplinkScheme: String,
    private val appDeeplinkHost: String,
    private val deeplinkToHome: String
) :
    BatchDeeplinkInterceptor {

    /**
     * Turns a pushed deeplink into the intent to launch. A bare host gains the app scheme, web
     * URLs open the home deeplink with the URL passed as an extra, and "jaldevan-" schemes
     * are rewritten to this app's scheme. Returns null if anything throws.
     */
    override fun getIntent(context: Context, deeplinkReceived: String): Intent? {
        try {
            var deeplinkToProcess: String = deeplinkReceived
            var deeplinkURLForWebView: String? = null
            // The payload is only reachable when the context is an Activity. Otherwise this is
            // null and no sync is forced.
            val forceSynchro = getStringValueFromPayload(context, PUSH_NOTIFICATION_PAYLOAD_KEY_FORCE_SYNC)

            // If URL but must go to the in-app web view, we create the deeplink
            if (!TextUtils.isEmpty(deeplinkToProcess) && deeplinkToProcess.startsWith(appDeeplinkHost)) {
                deeplinkToProcess = appDeeplinkScheme + "://" + deeplinkToProcess
            } else if (!TextUtils.isEmpty(deeplinkToProcess) && (deeplinkToProcess.startsWith("https://") || deeplinkToProcess.startsWith(
                    "http"
                ) || deeplinkToProcess.startsWith("www."))
            ) {
                if (deeplinkToProcess.startsWith("www")) {
                    deeplinkToProcess = "https://$deeplinkToProcess"
                }
                deeplinkURLForWebView = deeplinkToProcess
                deeplinkToProcess = appDeeplinkScheme + "://" + appDeeplinkHost + deeplinkToHome

            } else if (!TextUtils.isEmpty(deeplinkToProcess) && deeplinkToProcess.startsWith("jaldevan-")) {
                // Keeps only the part after the app host and places it under this app's scheme.
                deeplinkToProcess =
                    transformNomadSchemeDeeplinkToCurrentAppScheme(deeplinkToProcess)
            }


            val notificationActionIntent: Intent?
            var deeplinkUrlToProcessAfterSynchro: String? = null
            // Go to the home page if no valid action or data
            if (TextUtils.isEmpty(deeplinkToProcess) && TextUtils.isEmpty(forceSynchro)) {
                // This is null if the package has no launch activity, and then null is returned
                // with no extras.
                notificationActionIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            } else {
                // If we have to force synchro, we don't process the deeplink right away, process after synchro instead
                if (!TextUtils.isEmpty(forceSynchro)) {
                    // The deferred deeplink is the one already normalized above, not the raw value
                    // received.
                    deeplinkUrlToProcessAfterSynchro = deeplinkToProcess
                    deeplinkToProcess = appDeeplinkScheme + "://" + appDeeplinkHost + deeplinkToHome
                }
                // Uri.parse does not validate its input, so a malformed deeplink still yields an
                // intent here.
                notificationActionIntent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkToProcess))
            }

            if (notificationActionIntent != null) {
                val bundle = Bundle()
                // Extras are set only when non-empty, so readers must treat a missing extra as
                // unset.
                if (!TextUtils.isEmpty(forceSynchro)) {
                    bundle.putString(EXTRA_PUSH_NOTIFICATION_FORCE_SYNCHRO, forceSynchro)
                    if (!TextUtils.isEmpty(deeplinkUrlToProcessAfterSynchro)) {
                        bundle.putString(
                            EXTRA_PUSH_NOTIFICATION_DEEPLINK_TO_PROCESS_AFTER_SYNCHRO,
                            deeplinkUrlToProcessAfterSynchro
                        )
                        // contentId is added only alongside a deferred deeplink, and it is null if
                        // the payload lacks it.
                        var contentId = getStringValueFromPayload(context, PUSH_NOTIFICATION_PAYLOAD_KEY_CONTENT_ID)
                        bundle.putString(
                            EXTRA_PUSH_NOTIFICATION_SYNC_CONTENT_ID,
                           contentId
                        )
                    }
                }
                // Set only for http, https or www deeplinks.
                if (!TextUtils.isEmpty(deeplinkURLForWebView)) {
                    bundle.putString(EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW, deeplinkURLForWebView)
                }
                notificationActionIntent.putExtras(bundle)
            }

            return notificationActionIntent

        } catch (exception: Exception) {
            Timber.e("Error intercepting deeplink from Push Notification")
            return null
        }
    }

    /**
     * Supplies no task stack for any deeplink.
     */
    override fun getTaskStackBuilder(context: Context, deeplink: String): TaskStackBuilder? {
        return null
    }

    /**
     * Opens the app's launch activity, or returns null if the package has none.
     */
    override fun getFallbackIntent(context: Context): Intent? {
        return context.packageManager.getLaunchIntentForPackage(context.packageName)
    }

    /**
     * Reads a key from the "batchPushPayload" bundle on the launching activity's intent. A
     * non-Activity context, a missing bundle or key, or any exception gives null.
     */
    private fun getStringValueFromPayload(context: Context, key: String): String? {
        try {
            return (context as? Activity)?.intent?.getBundleExtra("batchPushPayload")
                ?.getString(key)
        } catch (exception: Exception) {
        }

        return null
    }

    private fun transformNomadSchemeDeeplinkToCurrentAppScheme(deeplinkToProcess: String): String {
        val value = deeplinkToProcess.substringAfter(appDeeplinkHost, "")

        return if (TextUtils.isEmpty(value)) {
            deeplinkToProcess
        } else {
            "$appDeeplinkScheme://$appDeeplinkHost$value"
        }
    }
}

/**
 * These are the keys read from the Batch payload bundle by getStringValueFromPayload.
 */
private const val PUSH_NOTIFICATION_PAYLOAD_KEY_CONTENT_ID = "contentId"
private const val PUSH_NOTIFICATION_PAYLOAD_KEY_FORCE_SYNC = "forceSync"
