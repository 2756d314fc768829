package com.jaldevan.balthazar.android.ui.main.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.view.Menu
import android.view.View
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.databinding.ActivityWebviewFullscreenBinding
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.jaldevan.R
import timber.log.Timber

class WebviewFullScreenActivity : WebviewDialogActivity() {

    companion object {

        const val EXTRA_URL = "EXTRA_URL"
        const val TITLE = "TITLE"
        const val WITH_SUPPORT_BUTTON = "WITH_SUPPORT_BUTTON"

        /**
         * With a null context nothing is started, because startActivity sits behind a safe call.
         */
        fun start(context: Context?, url: String?, title: String?) {
            context?.startActivity(
                getStartingIntent(
                    context,
                    url,
                    title
                )
            )
        }

        @Deprecated("Use getStartingIntentForSupport")
        fun startForSupport(context: Context?, url: String?, title: String?) {
            val intent = Intent(context, WebviewFullScreenActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(TITLE, title)
            intent.putExtra(WITH_SUPPORT_BUTTON, true)
            context?.startActivity(intent)
        }

        fun getStartingIntent(context: Context?, url: String?, title: String?): Intent {
            val intent = Intent(context, WebviewFullScreenActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(TITLE, title)
            return intent
        }

        /**
         * The title is the support alert label, and WITH_SUPPORT_BUTTON is not set, so
         * initActivity keeps the support button hidden.
         */
        fun getStartingIntentForSupport(context: Context?, url: String?): Intent {
            val intent = Intent(context, WebviewFullScreenActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(
                TITLE,
                context?.getLabel(R.string.alias_common_alert_support_text)
            )
            return intent
        }
    }

    private lateinit var binding: ActivityWebviewFullscreenBinding

    /**
     * The view model is created lazily by the factory, and its first use in this file is in
     * onPageFinished, so its configuration refresh starts only then.
     */
    private val viewModel: WebviewFullScreenViewModel by viewModels { LoginViewModelsFactory() }

    // Go back if the deep link to the Teams app fails
    private var hasLoadedHttpsMSTeamsUrl: Boolean = false

    override fun initActivity() {
        binding = ActivityWebviewFullscreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initWebviewSettings(binding.webView)
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // do nothing
            }

            // Returning true stops the WebView from loading the URL itself; that happens exactly
            // when isUrlForSystem accepts it, after the URL is passed to letSystemHandleUrl. A
            // null request is checked as the empty string.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val stringUrl = request?.url?.toString() ?: ""
                val isUrlForSystem = isUrlForSystem(stringUrl)
                if (isUrlForSystem) {
                    letSystemHandleUrl(stringUrl, binding.webView)
                    // see above to understand hasLoadedHttpsMSTeamsUrl
                    if (hasLoadedHttpsMSTeamsUrl && stringUrl.startsWith("msteams://")) {
                        try {
                            if (binding.webView.canGoBack()) {
                                binding.webView.goBack()
                            }
                        } catch (e: Exception) {
                            Timber.e("Cannot go back")
                        }
                    }
                } else {
                    // Once set, the flag is never cleared while this activity lives.
                    if (stringUrl.startsWith("https://teams.microsoft.com")) {
                        hasLoadedHttpsMSTeamsUrl = true
                    }
                }

                return isUrlForSystem
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // The flush writes the in-memory cookies to persistent storage, and only when the
                // app configuration asks to keep cookies.
                if (viewModel.mustKeepCookies()) {
                    try {
                        CookieManager.getInstance().flush()
                    } catch (exception: Exception) {
                        Timber.e(exception, "Error flush webviews cookies")
                    }
                }
                super.onPageFinished(view, url)
                // The progress view is hidden once the first page finishes and is never shown
                // again in this code.
                binding.progress.visibility = View.GONE
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
            }
        }
        initWebChromeClient(binding.webView)

        // The URL is stored in the inherited url property; when the extra is missing, no page is
        // loaded.
        url = intent?.getStringExtra(EXTRA_URL)
        url?.let {
            binding.webView.loadUrl(it)
        }
        // When the TITLE extra is missing, the toolbar keeps the text from the layout.
        val title = intent?.getStringExtra(TITLE)
        title?.let {
            binding.activityToolbarTitle.text = it
        }

        setSupportActionBar(binding.activityToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Add some padding to compensate menu button on right side
        binding.activityToolbarTitle.setPadding(
            binding.activityToolbarTitle.paddingLeft,
            binding.activityToolbarTitle.paddingTop,
            resources.getDimensionPixelSize(R.dimen.toolbar_navigation_icon_big),
            binding.activityToolbarTitle.paddingBottom
        )
        // The toolbar's navigation icon closes the activity directly, unlike the back key, which
        // first steps through the web history.
        binding.activityToolbar.setNavigationOnClickListener { supportFinishAfterTransition() }

        // Of the builders here, only the deprecated startForSupport sets this flag.
        if (intent?.getBooleanExtra(WITH_SUPPORT_BUTTON, false) == true) {
            binding.btnSupport.setOnClickListener { onSupportButtonClicked() }
            binding.btnSupport.visibility = View.VISIBLE
        }
    }

    /**
     * Fills the subject and body labels with the application label and the logged member id, which
     * is "" when none is set, and opens an email to the support address.
     */
    private fun onSupportButtonClicked() {
        val coreService = ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
        val loggedMemberId = coreService.loggedMemberId ?: ""
        val applicationName =
            applicationInfo?.let { packageManager?.getApplicationLabel(it) }.toString()
        val emailAddress = IntentUtils.getEmailSupportAddress(this)
        val intent = IntentUtils.createEmailIntent(
            emailAddress,
            getLabel(
                this,
                R.string.support_menu_subject,
                arrayOf<Any?>(applicationName, loggedMemberId)
            ),
            getLabel(
                this,
                R.string.support_menu_message,
                arrayOf<Any?>(applicationName, loggedMemberId)
            )
        )

        startActivity(intent)
    }

    /**
     * Back steps through the WebView history, and the activity closes only when there is no page
     * left to go back to.
     */
    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Returning true without adding items leaves the options menu empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
