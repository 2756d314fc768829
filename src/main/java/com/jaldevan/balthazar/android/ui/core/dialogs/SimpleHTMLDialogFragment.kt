/*
 * Shows a dismissible dialog with an optional title and an HTML body rendered in the app's web
 * view. newInstance packs the title, the HTML and an external-browser flag into the arguments
 * Bundle, and onCreateView reads them back. It hides the title when it is empty and loads the HTML
 * into a template coloured by the current theme. The fragment acts as the web view client's
 * listener: link taps go to the hosting activity, image taps open a full-screen image destination,
 * and the end of a page load adds bottom padding. onResume makes the window background transparent
 * and lets touches outside the dialog cancel it.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

class SimpleHTMLDialogFragment : BaseDialogFragment(), BalthazarWebViewClient.WebViewClientListener {

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION"
        private const val EXTRA_OPEN_URL_IN_EXTERNAL_BROWSER = "EXTRA_OPEN_URL_IN_EXTERNAL_BROWSER"

        /**
         * Values live in the arguments Bundle so they survive fragment recreation. A null title
         * ends up hidden, and a null description leaves the web view with no content loaded.
         */
        fun newInstance(title: String?, htmlDescription: String?, openUrlInExernalBrowser: Boolean = false) : SimpleHTMLDialogFragment {
            val dialog = SimpleHTMLDialogFragment()
            val args = Bundle()
            args.putString(EXTRA_TITLE, title)
            args.putString(EXTRA_DESCRIPTION, htmlDescription)
            args.putBoolean(EXTRA_OPEN_URL_IN_EXTERNAL_BROWSER, openUrlInExernalBrowser)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Kept after onCreateView so onPageFinishedLoading can run script on the loaded page. It is
     * null before the view is created.
     */
    private var webviewContent: BalthazarWebView? = null
    /**
     * Filled from the arguments in onCreateView and read later by launchUrlIntent.
     */
    private var openInExternalWebBrowser = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needs an attached activity, because a null inflater result cannot be cast to ViewGroup.
        // It inflates with no parent, using the activity's inflater rather than the one passed in.
        val rootView: ViewGroup = activity?.layoutInflater?.inflate(R.layout.dialog_webview, null) as ViewGroup

        rootView.findViewById<View>(R.id.btn_close)?.setOnClickListener {
            this.dismissAllowingStateLoss()
        }

        val txtTitle = rootView.findViewById<TextView>(R.id.txt_title)
        webviewContent = rootView.findViewById(R.id.webView_content)
        // Falls back to false when there are no arguments.
        openInExternalWebBrowser = arguments?.getBoolean(EXTRA_OPEN_URL_IN_EXTERNAL_BROWSER, false) ?: false

        // title
        val title = arguments?.getString(EXTRA_TITLE)
        // Both null and "" hide the view completely, so no blank title line is shown.
        if (title.isNullOrEmpty()){
            txtTitle?.visibility = View.GONE
        }else{
            txtTitle?.text = title
        }

        // Webview content
        arguments?.getString(EXTRA_DESCRIPTION)?.let { htmlDescription ->
            val mustacheData = SimpleMustacheData("", htmlDescription, AppThemeManager.getColorCodeForContext(requireContext()))
            // The client is installed before loading so that this page load's link, image and
            // finish events reach this fragment.
            webviewContent?.webViewClient = BalthazarWebViewClient(this)
            webviewContent?.loadMustacheTemplate(BalthazarWebViewTemplate.COURSE_NO_TITLE, mustacheData)
        }

        return rootView
    }

    override fun onResume() {
        super.onResume()
        dialog?.let {
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setCancelable(true)
            it.setCanceledOnTouchOutside(true)
        }
    }

    /**
     * The flag the client passes in is not forwarded. The value from this fragment's arguments is
     * used instead. Nothing happens if the host is not a BaseActivity.
     */
    override fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean) {
        (activity as? BaseActivity)?.launchUrlIntent(redirectUrl, this.openInExternalWebBrowser)
    }

    override fun openImageUrl(url: String) {
        navigateTo(NavigableDestination.ImageFullScreen(url))
    }

    override fun onPageFinishedLoading() {
        // Adds bottom padding to the page body
        val marginValue = 8.getAsPx()
        // Runs once loading has finished, so document.body exists. The value from getAsPx is
        // written as a CSS pixel length.
        webviewContent?.evaluateJavascriptCompat("document.body.style.paddingBottom = '${marginValue}px';")
    }
}
