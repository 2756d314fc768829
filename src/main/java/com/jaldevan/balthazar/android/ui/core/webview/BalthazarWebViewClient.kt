package com.jaldevan.balthazar.android.ui.core.webview

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

import com.jaldevan.balthazar.android.ui.core.CoreUIModuleConfiguration
import com.jaldevan.balthazar.android.ui.core.R

import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference

import timber.log.Timber

open class BalthazarWebViewClient(webViewClientListener: WebViewClientListener?) : WebViewClient() {

    private val jaldeVanUrlSchemePattern: Regex by lazy {
        NOMAD_EDUCATION_URL_SCHEME_REGEX.toRegex()
    }

    /**
     * The listener is not kept alive by this client; once it is collected, every event is silently
     * dropped.
     */
    val webViewClientListener = WeakReference(webViewClientListener)

    interface WebViewClientListener {
        fun openImageUrl(url: String)
        fun onPageFinishedLoading()
        fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean = false)
        fun onVideoStarted(videoUrl: String?, videoId: String?, videoTitle: String) {}
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.startsWith(NOMAD_EDUCATION_SCHEME)) {
            val urlPath = url.substring(NOMAD_EDUCATION_SCHEME.length)
            if (urlPath.startsWith(IMG_FULLSCREEN_PATH)) {
                val imgUrl = urlPath.substring(IMG_FULLSCREEN_PATH.length)
                webViewClientListener.get()?.openImageUrl(imgUrl)
                return true
            } else if (urlPath.startsWith(VIDEO_STARTED_PATH)) {
                // Query values are returned already decoded; a link without a title is logged
                // and not passed on.
                val uri = Uri.parse(url)
                try {
                    val videoUrl = uri.getQueryParameter("videourl")
                    val videoId = uri.getQueryParameter("videoid")
                    val videoTitle = uri.getQueryParameter("videoTitle")
                    if (videoTitle != null) {
                        webViewClientListener.get()?.onVideoStarted(videoUrl, videoId, videoTitle)
                    } else {
                        Timber.e("Could not parse Youtube params")
                    }
                    // A video link is consumed even when it lacks a title; only the exception path
                    // falls through to the checks below.
                    return true
                } catch (ex: UnsupportedEncodingException) {
                    Timber.e("Could not parse Youtube params")
                }
            }
        }
        if (url.startsWith(CoreUIModuleConfiguration.appDeeplinkScheme) || url.startsWith(
                view.context.getString(
                    R.string.app_deeplink_host
                )
            ) || jaldeVanUrlSchemePattern?.containsMatchIn(url) == true
        ) {
            webViewClientListener.get()?.launchUrlIntent(url)
            return true
        } else if (url.startsWith("http") || url.startsWith("https") || url.contains("mailto:")) {
            webViewClientListener.get()?.launchUrlIntent(url)
            return true
        }
        // Returning true for every other URL blocks it instead of loading it in the WebView.
        return true
    }

    override fun onPageFinished(view: WebView, url: String) {
        webViewClientListener.get()?.onPageFinishedLoading()
    }

    companion object {
        const val NOMAD_EDUCATION_URL_SCHEME_REGEX = "jaldevan-.+://"
        const val NOMAD_EDUCATION_SCHEME = "jaldevan://"
        const val IMG_FULLSCREEN_PATH = "openImageFullScreen?src="
        const val VIDEO_STARTED_PATH = "sponsorinfo/videoStarted?"
    }
}
