package com.jaldevan.balthazar.android.ui.core.webview

/**
 * The web view client of a sponsor content page: images, videos and links of the page go to the
 * sponsor screen like on every Balthazar web view.
 */
class BalthazarSponsorInfoWebViewClient(listener: SponsorInfoWebviewClientListener?) : BalthazarWebViewClient(listener) {

    interface SponsorInfoWebviewClientListener : BalthazarWebViewClient.WebViewClientListener
}
