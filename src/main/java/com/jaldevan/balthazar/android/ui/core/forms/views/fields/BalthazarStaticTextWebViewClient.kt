/*
 * Web view client for the static text field that spots two custom-scheme links and tells the
 * listener before passing every URL on to the base client.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.webkit.WebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient

class BalthazarStaticTextWebViewClient(private val listener: StaticTextWebViewListener?) : BalthazarWebViewClient(listener) {

    interface StaticTextWebViewListener : WebViewClientListener {

        fun onProfilingStepConfirmed()

        fun onActivateNotificationsClicked()

    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.startsWith(DEEPLINK_SCHEME)) {
            val path = url.substring(DEEPLINK_SCHEME.length)

            if (path.startsWith(PROFILING_CONFIRM_STEP)) {
                listener?.onProfilingStepConfirmed()
            }
            else if (path.startsWith(PROFILING_ACTIVATE_NOTIFICATIONS)) {
                listener?.onActivateNotificationsClicked()
            }

        }
        // The base client decides the return value for every URL, including the two handled above.
        return super.shouldOverrideUrlLoading(view, url)
    }

    companion object {
        private const val DEEPLINK_SCHEME = "jaldevan://"
        private const val PROFILING_CONFIRM_STEP = "profiling/confirmStep"
        private const val PROFILING_ACTIVATE_NOTIFICATIONS = "profiling/authorizeNotifications"
    }
}
