/*
 * Bridges web view client callbacks into app navigation and Compose state: redirect links become
 * deeplink destinations, image taps open a full-screen image destination carrying colorForContext,
 * and a finished page load sets the shared loaded flag.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import android.content.Context

import androidx.compose.runtime.MutableState

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient

class PostContentWebViewClientListener(
    private val context: Context,
    private val webviewContentLoadedState: MutableState<Boolean>,
    private val colorForContext: String
): BalthazarWebViewClient.WebViewClientListener {
    override fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean) {
        context.navigateTo(NavigableDestination.Deeplink(redirectUrl, openInExternalWebBrowser))
    }

    override fun onPageFinishedLoading() {
        // The flag is only ever set to true here, so any reset before a new load must come from
        // whoever owns the state.
        webviewContentLoadedState.value = true
    }

    override fun openImageUrl(url: String) {
        context.navigateTo(NavigableDestination.ImageFullScreen(url, colorForContext))
    }
}
