/*
 * Builds the view hierarchy for the quiz web content: a web view that fills the parent's width and
 * sizes its height to its content, wrapped in a frame layout with the same sizing. Each call
 * creates a fresh web view and loads the quiz template with the supplied data, which may be null.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.quizAsParent

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData

internal class QuizParentWebViewFactory(
    private val template: BaseMustacheData?
) : (Context) -> FrameLayout {
    override fun invoke(context: Context): FrameLayout {
        val webView = BalthazarWebView(context)
        with(webView) {
            // Width follows the parent while height follows the loaded page.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The client is attached before the template loads, so page events from that load go
            // through it.
            webViewClient = BalthazarWebViewClient(null)
            loadMustacheTemplate(
                BalthazarWebViewTemplate.QUIZ_QUESTIONS_AND_ANSWERS,
                template
            )
            setBackgroundColor(Color.WHITE)
            setJaldeVanAsBaseUrl()
        }
        // The wrapper, not the web view itself, is what the caller receives, matching the
        // FrameLayout return type.
        return FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            addView(webView)
        }
    }
}
