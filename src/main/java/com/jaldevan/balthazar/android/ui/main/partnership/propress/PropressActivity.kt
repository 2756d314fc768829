/*
 * Shows the configured kiosk web page in a WebView, with the presenter supplying the URL. onCreate
 * inflates the layout and configures the WebView before asking the presenter to load, so loadPage
 * finds the WebView ready. When a navigation starts on the kiosk home address, that load is
 * stopped and the presenter reloads the configured page instead. The back key walks WebView
 * history unless the last finished page is that home address.
 */
package com.jaldevan.balthazar.android.ui.main.partnership.propress

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentAboutBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.user.service.UserSessionManager

class PropressActivity : BaseMvpActivity<PropressMvp.IPresenter>(), PropressMvp.IView {

    private lateinit var binding: FragmentAboutBinding
    /**
     * URL of the most recently finished page, read by onBackPressed; it stays null until a page
     * finishes.
     */
    private var lastPageFinished: String? = null

    companion object {

        /**
         * Matched by exact string equality against page URLs in onPageStarted and onBackPressed,
         * so any other spelling of the address is not caught.
         */
        private const val PROPRESS_URL_REDIRECT = "https://kiosk.example/#/"

        fun getStartingIntent(context: Context): Intent {
            return Intent(context, PropressActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must run after the binding is set and before loadData, because the client installed here
        // performs the home-address check for the first load.
        initWebviewSettings()

        presenter?.loadData()
    }

    /**
     * The presenter gets the app configuration service for the kiosk URL and the session manager
     * for the logged user's token.
     */
    override fun createPresenter(): PropressMvp.IPresenter {
        return PropressPresenter(
            ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService,
            ServiceProvider.getCoreService(FeatureCore.USER_SESSION)
                    as UserSessionManager
        )
    }

    private fun initWebviewSettings() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(binding.contentWebView, true)
        binding.contentWebView.settings.defaultTextEncodingName = "utf-8"
        binding.contentWebView.settings.javaScriptEnabled = true
        binding.contentWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        binding.contentWebView.webViewClient = WebViewClient()
        binding.contentWebView.webChromeClient = object : WebChromeClient() {
            fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }

        binding.contentWebView.settings.setGeolocationEnabled(true)
        binding.contentWebView.settings.databaseEnabled = true

        binding.contentWebView.settings.domStorageEnabled = true

        // Pages loaded from file URLs may not read other origins or other files, even with
        // JavaScript enabled.
        binding.contentWebView.settings.allowUniversalAccessFromFileURLs = false
        binding.contentWebView.settings.allowFileAccessFromFileURLs = false

        // Replaces the client assigned above. It handles the home-address redirect, records
        // finished pages and keeps every link inside this WebView.
        binding.contentWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Landing on the kiosk home: reload the configured page instead
                if (url == PROPRESS_URL_REDIRECT) {
                    // The home load is cancelled before the presenter requests the configured URL,
                    // and history is cleared on both sides of that request.
                    binding.contentWebView.stopLoading()
                    binding.contentWebView.clearHistory()
                    presenter?.loadData()
                    binding.contentWebView.clearHistory()
                } else {
                    super.onPageStarted(view, url, favicon)
                }
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                lastPageFinished = url
                super.onPageFinished(view, url)
            }

            // Returning false lets the WebView load each link itself rather than handing it to
            // another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }

        cookieManager.setAcceptThirdPartyCookies(binding.contentWebView, true)
    }

    override fun loadPage(url: String, memberToken: String?) {
        binding.contentWebView.loadUrl(url)
    }

    override fun onBackPressed() {
        // A null lastPageFinished never equals the home address, so until a page finishes,
        // available history alone decides whether back stays in the WebView.
        if (binding.contentWebView.canGoBack() && PROPRESS_URL_REDIRECT != lastPageFinished) {
            binding.contentWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }
}
