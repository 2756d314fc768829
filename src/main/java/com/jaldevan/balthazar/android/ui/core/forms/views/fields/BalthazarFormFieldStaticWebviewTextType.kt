/*
 * Shows a read-only form field by rendering its text in a web view through a mustache template,
 * and turns taps inside that page into app navigation or listener callbacks. At construction the
 * layout is inflated and a web view client is attached that holds this view as its listener, so
 * the override methods below are driven by the page's links. getValue returns null, and setValue
 * and setErrorState do nothing, so the field never adds a value or an error to the form.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.others.singlePost.SinglePostActivity
import timber.log.Timber

@Deprecated("Replaced by FormFieldStaticTextView in Compose")
class BalthazarFormFieldStaticWebviewTextType @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), BalthazarFormFieldView, StaticTextView, BalthazarStaticTextWebViewClient.StaticTextWebViewListener {

    /**
     * Assigned in initView, which runs from init, so it is set before any other member can touch
     * it.
     */
    private lateinit var staticTextTextView: BalthazarWebView

    /**
     * Receives the step-confirmed and notification requests that come from the page's links; while
     * it is null those links do nothing here.
     */
    var listener: StaticTextListener? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_form_field_statictext_webview, this, true)
        staticTextTextView = findViewById(R.id.webview_content)!!
        // The client keeps this view as its listener, which is how link taps in the page reach the
        // callbacks below.
        val client = BalthazarStaticTextWebViewClient(this)
        staticTextTextView.webViewClient = client
    }

    override fun getValue(): FormFieldValue<*>? {
        return null
    }

    override fun setValue(formFieldValue: FormFieldValue<*>?) {
        // No callback handled for static text
    }

    fun setStaticText(text: String?, links: List<ContentChild>?) {
        try {
            // A null text loads nothing and leaves whatever the web view already shows.
            text?.run {

                // Fills the template with the text and the current main theme color code; the
                // first template argument is null.
                val mustacheData = SimpleMustacheData(null, text, AppThemeManager.getMainColorCode())
                staticTextTextView.loadMustacheTemplate(BalthazarWebViewTemplate.STATIC_TEXT, mustacheData)
            }
        }
        catch (e: Exception) {
            // Any exception while building or loading the template is logged and swallowed, so a
            // bad text never reaches the form.
            Timber.e(e, "Error loading content for 'staticText' field !")
        }

    }

    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        // No error for static screen
    }

    /**
     * A null post id is ignored; otherwise the single post screen is opened for that id.
     */
    override fun onLabelLinkClicked(postIdToOpen: String?) {
        postIdToOpen?.run {
            context.startActivity(SinglePostActivity.getSinglePostStartingIntent(context, this))
        }
    }

    override fun onPageFinishedLoading() {
    }

    override fun onProfilingStepConfirmed() {
        listener?.onStepConfirmed()
    }

    override fun onActivateNotificationsClicked() {
        listener?.onActivateNotificationRequested()
    }

    override fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean) {
        // An empty URL is dropped; any other URL goes to deeplink navigation.
        redirectUrl?.takeIf { it.isNotEmpty() }?.let {
            context.navigateTo(NavigableDestination.Deeplink(it))
        }
    }

    override fun openImageUrl(url: String) {
        // Opens the tapped image URL on the full-screen image destination.
        context.navigateTo(NavigableDestination.ImageFullScreen(url))
    }

}
