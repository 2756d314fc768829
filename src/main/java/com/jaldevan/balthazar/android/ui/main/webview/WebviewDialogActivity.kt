/*
 * Opens the URL given as an extra in a WebView with a toolbar and a progress bar, and finishes at
 * once when no URL was given. The WebViewClient shows progress from page start to finish and
 * copies a non-empty page title into the toolbar. It shows the error text only when the main frame
 * fails. Links that are not http(s), and file links, go to other apps through an Intent.
 * initActivity is open and the helpers are protected, so a subclass can replace the set-up or
 * reuse its parts.
 */
package com.jaldevan.balthazar.android.ui.main.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.databinding.ActivityWebviewDialogBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import timber.log.Timber

/**
 * Shows one web page (a link of the app, a push notification's page) in a webview with a toolbar;
 * links that a browser cannot show (mailto, tel, other apps' schemes) go to the system.
 */
open class WebviewDialogActivity : BaseActivity() {

    companion object {
        const val EXTRA_URL = "EXTRA_URL"

        /**
         * With a null context, the safe call starts nothing.
         */
        fun start(context: Context?, url: String?) {
            context?.startActivity(getStartingIntent(context, url))
        }

        fun getStartingIntent(context: Context?, url: String?): Intent {
            val intent = Intent(context, WebviewDialogActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            return intent
        }
    }

    private lateinit var binding: ActivityWebviewDialogBinding

    /** The page loaded first. */
    protected var url: String? = null

    override fun isConnectedActivity(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivity()
    }

    protected open fun initActivity() {
        binding = ActivityWebviewDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initWebviewSettings(binding.webView)
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                binding.progressBar.visibility = View.VISIBLE
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request becomes an empty string, which isUrlForSystem counts as for the
                // system.
                val stringUrl = request?.url?.toString() ?: ""
                val isUrlForSystem = isUrlForSystem(stringUrl)
                if (isUrlForSystem) {
                    letSystemHandleUrl(stringUrl, binding.webView)
                }
                // Returning true cancels the WebView's own load of that URL; false lets the page
                // load in place.
                return isUrlForSystem
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.progressBar.visibility = View.GONE
                // A null or empty title leaves the toolbar text as it was.
                view?.title?.takeIf { it.isNotEmpty() }?.let { binding.activityToolbarTitle.text = it }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Only the page itself counts; a failed image or script leaves the page shown.
                if (request?.isForMainFrame == true) {
                    // The progress bar is hidden here too, because a failed main frame may not
                    // reach onPageFinished first.
                    binding.progressBar.visibility = View.GONE
                    binding.txtError.visibility = View.VISIBLE
                    binding.txtError.text = error?.description
                }
            }
        }
        initWebChromeClient(binding.webView)

        setSupportActionBar(binding.activityToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.activityToolbar.setNavigationOnClickListener { finish() }
        // The error text starts hidden and appears only through onReceivedError.
        binding.txtError.visibility = View.GONE

        url = intent?.getStringExtra(EXTRA_URL)
        // loadUrl returns Unit, so finish runs only when the extra is missing.
        url?.let { binding.webView.loadUrl(it) } ?: finish()
    }

    protected fun initWebviewSettings(webView: WebView) {
        // Third-party cookies are accepted for this WebView only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        webView.settings.defaultTextEncodingName = "utf-8"
        // JavaScript, window opening and DOM storage are on for the pages shown; pages loaded from
        // file URLs get no access to other files or origins.
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowUniversalAccessFromFileURLs = false
    }

    protected fun initWebChromeClient(webView: WebView) {
        webView.webChromeClient = WebChromeClient()
    }

    /** Anything but a web page (mailto:, tel:, intent:, an app's own scheme, a file) is for the system. */
    protected fun isUrlForSystem(url: String): Boolean =
        !(url.startsWith("http://") || url.startsWith("https://")) || IntentUtils.isUrlToFile(url)

    protected fun letSystemHandleUrl(url: String, webView: WebView) {
        try {
            // Any exception here, such as no app able to handle the intent, is logged, and the
            // WebView stops loading.
            startActivity(IntentUtils.createUrlIntent(url))
        } catch (e: Exception) {
            Timber.e("No application can open $url")
            webView.stopLoading()
        }
    }
}
