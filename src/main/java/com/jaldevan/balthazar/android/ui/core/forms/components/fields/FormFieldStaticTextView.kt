/*
 * Shows a form field's string value as static text inside a web view placed in Compose, filled
 * from a template along with the app's main color. The composable builds one listener that passes
 * step confirmation and notification activation to its callbacks, and turns link and image taps
 * into navigation. createStaticTextWebView wraps the configured web view in a FrameLayout for
 * AndroidView. When the text changes, the whole view is thrown away and rebuilt.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarStaticTextWebViewClient
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

@Composable
fun FormFieldStaticTextView(
    formField: FormField,
    onStepConfirmed: () -> Unit,
    onActivateNotificationRequested: () -> Unit
) {
    val context = LocalContext.current

    // With no keys, remember builds the listener once and reuses it on every recomposition, so it
    // keeps the callbacks and context captured in the first composition.
    val listener = remember {
        object : BalthazarStaticTextWebViewClient.StaticTextWebViewListener {
            override fun onProfilingStepConfirmed() {
                onStepConfirmed()
            }

            override fun onActivateNotificationsClicked() {
                onActivateNotificationRequested()
            }

            override fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean) {
                // Only a non-empty URL navigates, as a deeplink destination.
                if (redirectUrl?.isNotEmpty() == true) {
                    context.navigateTo(NavigableDestination.Deeplink(redirectUrl))
                }
            }

            override fun openImageUrl(url: String) {
                context.navigateTo(NavigableDestination.ImageFullScreen(url))
            }

            override fun onPageFinishedLoading() {}
        }
    }

    val stringValue = formField.stringValue

    BoxWithConstraints(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Recreate the web view whenever the displayed text changes
        key(stringValue) {
            // Remembering the factory by stringValue keeps one lambda per text, so AndroidView
            // sees the same factory until the text changes.
            val factory: (Context) -> FrameLayout = remember(stringValue) {
                {
                    createStaticTextWebView(stringValue, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, listener, it)
                }
            }
            // The update block does nothing, so new text reaches the screen only through the
            // key-driven rebuild above.
            val update = remember {
                { _: FrameLayout ->

                }
            }
            AndroidView(
                factory = factory,
                update = update
            )
        }

    }

}

/**
 * The text may be null and goes straight into the template data.
 */
private fun createStaticTextWebView(
    text: String?,
    width: Int,
    height: Int,
    listener: BalthazarStaticTextWebViewClient.StaticTextWebViewListener,
    context: Context
): FrameLayout {
    val renderView: BalthazarWebView = BalthazarWebView(context).apply {
        layoutParams = ViewGroup.LayoutParams(width, height)
        webViewClient = BalthazarStaticTextWebViewClient(listener)
        // A transparent background lets the surrounding Compose background show through.
        setBackgroundColor(Color.TRANSPARENT)

        val mustacheData = SimpleMustacheData(
            null,
            text,
            AppThemeManager.getMainColorCode()
        )

        this.loadMustacheTemplate(BalthazarWebViewTemplate.STATIC_TEXT, mustacheData)
    }

    // The wrapper gets the same size rules as the web view, MATCH_PARENT wide and WRAP_CONTENT
    // tall, so its height follows the rendered content.
    return FrameLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(width, height)
        addView(renderView)
    }
}
