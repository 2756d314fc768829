/*
 * Watches links that use the app's own scheme. When the text after the scheme begins with the
 * schools-ranking action, it tells the listener to open the schools ranking. Every URL is still
 * passed to the parent client, whose result is returned.
 */
package com.jaldevan.balthazar.android.ui.core.webview

import android.webkit.WebView

class BalthazarRankingWebViewClient(listener: RankingWebViewClientListener?) : BalthazarWebViewClient(listener) {

    companion object {
        private val SCROLL_SCHOOLS_RANKING = "rankingNumberOfStudentsSeeMore"
    }

    private val NOMAD_EDUCATION_SCHEME = "exampleapp-exampleapp://learning.example/"

    interface RankingWebViewClientListener : BalthazarWebViewClient.WebViewClientListener {
        fun onOpenSchoolsRankingClicked()

    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.startsWith(NOMAD_EDUCATION_SCHEME)) {
            val listener: RankingWebViewClientListener? = webViewClientListener.get() as RankingWebViewClientListener?
            if (listener != null) {
                // For example, the scheme followed by "rankingNumberOfStudentsSeeMore" leaves
                // exactly that action, which matches; other actions are ignored here.
                val action = url.substring(NOMAD_EDUCATION_SCHEME.length)
                if (action.startsWith(SCROLL_SCHOOLS_RANKING)) {
                    listener.onOpenSchoolsRankingClicked()
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }
}
