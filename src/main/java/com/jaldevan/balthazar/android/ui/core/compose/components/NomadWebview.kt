/*
 * Shows HTML in an Android WebView from Compose. The string overload wraps raw HTML in
 * SimpleMustacheData with the theme color code and hands it to the template overload. That
 * overload builds a BalthazarWebView inside a FrameLayout and loads a mustache template into it.
 * Its BalthazarWebViewClient sends link taps and image taps to navigation and marks
 * webviewContentLoadedState once the page finishes. The view is recreated when height mode,
 * template, data or transparency changes, and the update step re-applies bottom padding through
 * JavaScript.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

/**
 * Use this composable to display simple HTML content.
 *
 * @param[htmlContent] raw html body string.
 * @param[webviewContentLoadedState] mutable state to know if the webview content has been loaded.
 */
@Composable
fun NomadWebView(
    htmlContent: String,
    webviewContentLoadedState: MutableState<Boolean> = mutableStateOf(false),
    modifier: Modifier = Modifier,
    template: BalthazarWebViewTemplate? = BalthazarWebViewTemplate.SINGLE_POST,
    isTransparent: Boolean = false
) {
    val context = LocalContext.current
    val colorCode = AppThemeManager.getColorCodeForContext(context)

    // No internal modifier or bottom padding is passed, so the other overload uses its defaults
    // for those.
    NomadWebView(
        modifier = modifier,
        mustacheData = SimpleMustacheData("", htmlContent, colorCode),
        template = template,
        webviewContentLoadedState = webviewContentLoadedState,
        isTransparent = isTransparent
    )
}

/**
 * Use this Composable to display a HTML template in a webview.
 *
 * @param[mustacheData] object to fill the HTML template.
 * @param[webviewContentLoadedState] mutable state to know if the webview content has been loaded.
 */
@Composable
fun NomadWebView(
    modifier: Modifier = Modifier,
    webviewInternalModifier: Modifier = Modifier,
    mustacheData: BaseMustacheData?,
    template: BalthazarWebViewTemplate? = BalthazarWebViewTemplate.SINGLE_POST,
    webviewContentLoadedState: MutableState<Boolean> = mutableStateOf(false),
    isTransparent: Boolean = false,
    contentPaddingBottomInDp: Int = 0,
) {
    val context = LocalContext.current
    val colorCode = AppThemeManager.getColorCodeForContext(context)

    // remember has no keys here, so the listener keeps the context, color code and state it
    // captured on the first composition.
    val webviewClientListener = remember {
        object : BalthazarWebViewClient.WebViewClientListener {
            override fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean) {
                context.navigateTo(NavigableDestination.Deeplink(redirectUrl, openInExternalWebBrowser))
            }

            override fun onPageFinishedLoading() {
                // Only ever set to true here; nothing in this code resets it to false for a new
                // page.
                webviewContentLoadedState.value = true
            }
            override fun openImageUrl(url: String) {
                context.navigateTo(NavigableDestination.ImageFullScreen(url, colorCode))
            }
        }
    }
    BoxWithConstraints(
        modifier = modifier
    ) {
        // hasFixedHeight means the minimum and maximum height are equal, as with
        // Modifier.height(200.dp). The view then fills that height; otherwise it wraps its
        // content, so the page sets the height.
        val isHeightDefined = constraints.hasFixedHeight
        val height = if (isHeightDefined) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT

        // Keyed on the same values as key() below, so a new factory lambda exists exactly when a
        // fresh AndroidView is built.
        val webViewFactory = remember(height, template, mustacheData, isTransparent) {
            { ctx: Context ->
                val webView = BalthazarWebView(ctx)
                webView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height
                )
                webView.webViewClient = BalthazarWebViewClient(webviewClientListener)
                // Writes into the caller's data object itself, so the transparent background stays
                // on that instance after this call.
                mustacheData?.apply {
                    if (isTransparent) {
                        backgroundColorCSS = "transparent"
                    }
                }
                // A null template falls back to SINGLE_POST.
                webView.loadMustacheTemplate(template ?: BalthazarWebViewTemplate.SINGLE_POST, mustacheData)

                // The CSS change only affects the page. The view's own background must also be
                // cleared for what lies behind it to show through.
                if (isTransparent) {
                    webView.setBackgroundColor(Color.TRANSPARENT)
                }

                // The wrapper uses the same height mode as the WebView, so wrap-content sizing
                // passes through to the page.
                val linearLayout =
                    FrameLayout(ctx).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            height
                        )
                        addView(webView)
                    }
                linearLayout
            }
        }

        // Child 0 is the WebView added by the factory, and the safe cast skips anything else. A
        // padding of 0 or below runs no script.
        val onUpdate = remember(contentPaddingBottomInDp) {
            { linearLayout: FrameLayout ->
                if (contentPaddingBottomInDp > 0) {
                    (linearLayout.getChildAt(0) as? BalthazarWebView)?.evaluateJavascriptCompat(
                        "document.body.style.paddingBottom = '${getAsPx(contentPaddingBottomInDp)}px';"
                    )
                }
            }
        }

        // AndroidView calls its factory only once per node, so wrapping it in key() forces a new
        // view when any of these values changes.
        key(height, template, mustacheData, isTransparent) {
            AndroidView(
                modifier = webviewInternalModifier,
                factory = webViewFactory,
                update = onUpdate
            )
        }
    }
}
