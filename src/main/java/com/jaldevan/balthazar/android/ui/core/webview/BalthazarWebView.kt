/*
 * Renders a Mustache HTML template or raw HTML in a WebView with JavaScript and file access on,
 * forwards scroll changes to a listener, and runs HTML5 video full screen through the nested
 * chrome client. loadMustacheTemplate builds the HTML from an asset, installs a fresh
 * BalthazarWebClient when the context is an Activity, then hands the result to loadHtml. The
 * client keeps one full-screen session at a time: onShowCustomView adds the video view over the
 * activity layout, and onHideCustomView or a back press removes it and restores the screen.
 * Detaching closes any open video, drops the client's Activity and destroys the WebView.
 */
package com.jaldevan.balthazar.android.ui.core.webview

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.utils.MustacheUtils

import timber.log.Timber

class BalthazarWebView : WebView {

    /**
     * Set only by loadMustacheTemplate, so while it is null onBackPressed returns false and
     * detaching skips the client teardown.
     */
    private var chromeClient: BalthazarWebClient? = null
    private var onWebviewScrollChangedListener: OnWebviewScrollChangeListener? = null
    /**
     * Read only when a client is built, so set it before loadMustacheTemplate; a later change does
     * not reach a client that already exists.
     */
    private var onVideoFullScreenChangedListener: OnVideoFullScreenListener? = null

    private var htmlBaseUrl: String? = null

    /**
     * Every constructor ends in initView, so the settings are the same whether the view is built
     * in code or inflated.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    /**
     * The asset path is "MathJax/" plus the template's file name, so COURSE_POST reads
     * "MathJax/template_course_post.html". Each call replaces the chrome client, and the
     * Dailymotion flag is true only for BaseMustacheData that reports such a video.
     */
    fun loadMustacheTemplate(template: BalthazarWebViewTemplate, mustacheData: Any?) {
        val htmlString =
            MustacheUtils.computeHtmlString(context, "MathJax/${template.htmlFileName}", mustacheData)
        // Only a context that is itself an Activity gets a chrome client, so getActivityContext
        // returns it unchanged here.
        if (context is Activity) {
            val containsDailyMotion = mustacheData is BaseMustacheData && mustacheData.containsDailyMotionVideo()
            chromeClient = BalthazarWebClient(getActivityContext(context), onVideoFullScreenChangedListener, containsDailyMotion)
            webChromeClient = chromeClient
        }
        loadHtml(MustacheUtils.useImgsAndAudioFromCache(context, htmlString))
    }

    fun loadHtml(html: String?) {
        // A null base URL unless setJaldeVanAsBaseUrl ran first, so call that before loading
        // if relative links must resolve against it.
        loadDataWithBaseURL(htmlBaseUrl, html ?: "", "text/html", "utf-8", "about:blank")
    }

    fun setJaldeVanAsBaseUrl() {
        htmlBaseUrl = NOMAD_EDUCATION_BASE_URL
    }

    /**
     * The callback is null, so any value the script returns is discarded.
     */
    fun evaluateJavascriptCompat(jsToEvaluate: String) {
        evaluateJavascript(jsToEvaluate, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The video is hidden before onDestroy clears the client's Activity, because hiding needs
        // the Activity to find the root view and restore orientation and status bar colour.
        chromeClient?.onBackPressed()
        chromeClient?.onDestroy()
        webChromeClient = null
        // After destroy() this instance must not load content again; a failure here is only
        // logged.
        try {
            removeAllViews()
            destroy()
        } catch (exception: Exception) {
            Timber.e("Error when destroying webview")
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onWebviewScrollChangedListener?.onScrollChange(this, l, t, oldl, oldt)
    }

    fun setOnWebviewScrollChangedListener(listener: OnWebviewScrollChangeListener?) {
        onWebviewScrollChangedListener = listener
    }

    private fun initView(context: Context) {
        // JavaScript is needed by evaluateJavascriptCompat, and file access lets the page load
        // file resources.
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
    }

    /**
     * Unwraps ContextWrapper layers recursively, so a theme wrapper around an Activity yields that
     * Activity; any other context yields null.
     */
    private fun getActivityContext(context: Context?): Activity? {
        context ?: return null
        if (context is Activity) {
            return context
        }
        if (context is ContextWrapper) {
            return getActivityContext(context.baseContext)
        }
        return null
    }

    /**
     * True means a full-screen video was open and has now been closed, so the caller should
     * consume the back press.
     */
    fun onBackPressed(): Boolean {
        return chromeClient?.onBackPressed() ?: false
    }

    fun setOnVideoFullScreenChangedListener(onVideoFullScreenChangedListener: OnVideoFullScreenListener?) {
        this.onVideoFullScreenChangedListener = onVideoFullScreenChangedListener
    }

    fun interface OnVideoFullScreenListener {
        fun onVideoFullScreenChanged(isFullScreen: Boolean)
    }

    /**
     * A non-null mCustomView means a video is full screen; the saved orientation and status bar
     * colour belong to that session.
     */
    class BalthazarWebClient(private var activity: Activity?, private val fullScreenListener: OnVideoFullScreenListener?, val containsDailyMotionEmbedVideo: Boolean) : WebChromeClient() {

        private var mCustomView: View? = null
        private var mCustomViewCallback: CustomViewCallback? = null
        private var mOriginalOrientation: Int = 0
        private var mOriginalStatusBarColor: Int = 0

        /**
         * The WebView callback is cleared after use, so a second call does not notify it again,
         * but the listener still gets false.
         */
        override fun onHideCustomView() {
            getActivityRootView(activity)?.removeView(mCustomView)
            mCustomView = null
            // Orientation is left alone for Dailymotion pages, matching onShowCustomView, which
            // never forces landscape for them.
            if (!containsDailyMotionEmbedVideo) {
                try {
                    activity?.requestedOrientation = mOriginalOrientation
                } catch (ex: Exception) {}
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity?.window?.apply {
                    statusBarColor = mOriginalStatusBarColor
                }
            }
            mCustomViewCallback?.onCustomViewHidden()
            mCustomViewCallback = null
            fullScreenListener?.onVideoFullScreenChanged(false)
        }

        override fun onShowCustomView(
            paramView: View,
            paramCustomViewCallback: CustomViewCallback
        ) {
            // A second request while a view is showing closes the current one and rejects the new
            // one by reporting it hidden at once.
            if (mCustomView != null) {
                onHideCustomView()
                paramCustomViewCallback.onCustomViewHidden()
                return
            }

            mCustomView = paramView
            // Falls back to portrait when there is no Activity, so restoring later has a defined
            // value.
            mOriginalOrientation = activity?.requestedOrientation ?: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            mCustomViewCallback = paramCustomViewCallback

            val isPortraitOrientation = (activity?.resources?.configuration?.orientation) == Configuration.ORIENTATION_PORTRAIT
            // Landscape is forced only when no Dailymotion video is present, the screen is
            // portrait and the view's class name does not end in "FullScreenView"; such a view
            // stays in portrait.
            if (!containsDailyMotionEmbedVideo && isPortraitOrientation && mCustomView?.javaClass?.simpleName?.endsWith("FullScreenView") == false) {
                try {
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } catch (ex: Exception) {}
            }
            mCustomView?.setBackgroundColor(Color.BLACK)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The current colour is saved before it is overwritten, or 0 without a window; the
                // check on API level 26 also guards the restore.
                mOriginalStatusBarColor = activity?.window?.statusBarColor ?: 0
                activity?.window?.statusBarColor = Color.parseColor("#000000")
            }
            // The full screen view is attached to the activity root after a short delay
            Handler().postDelayed({
                // The no-argument Handler posts to the calling thread's looper; if adding fails,
                // mCustomView stays set, so back still closes the session.
                try {
                    this.getActivityRootView(activity)?.addView(
                        mCustomView,
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                } catch (exception: Exception) {
                    Timber.e("Error resizing video view in webview")
                }
            }, 150)
            // Runs before the delayed add, so listeners hear of full screen about 150 ms before
            // the view is attached.
            fullScreenListener?.onVideoFullScreenChanged(true)
        }

        // Falls back to the window decor view when the content root can't be used
        private fun getActivityRootView(activity: Activity?): ViewGroup? {
            // Uses the first child of the content frame; if that is missing or not a ViewGroup the
            // cast throws and the catch supplies the decor view.
            return try {
                (activity?.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0) as ViewGroup
            } catch (ex: Exception) {
                activity?.window?.decorView as? ViewGroup
            }
        }

        fun onBackPressed(): Boolean {
            return if (mCustomView != null) {
                onHideCustomView()
                true
            } else {
                false
            }
        }

        override fun getDefaultVideoPoster(): Bitmap? {
            return BitmapFactory.decodeResource(activity?.resources, R.drawable.ic_close_white_24dp)
        }

        /**
         * Later calls see a null Activity and skip their screen changes.
         */
        fun onDestroy() {
            activity = null
        }
    }

    fun interface OnWebviewScrollChangeListener {
        fun onScrollChange(
            v: View,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        )
    }
}
