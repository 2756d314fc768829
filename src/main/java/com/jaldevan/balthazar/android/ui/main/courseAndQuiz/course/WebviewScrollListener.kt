package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import android.os.Handler
import android.view.View

import androidx.compose.runtime.State

import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView

import kotlin.math.abs

/**
 * Reports scroll up, down and end reached through State holders, so the latest callbacks run
 * without recreating the listener.
 */
class WebviewScrollListener(
    private val scrollStopDetectionNeeded: Boolean,
    private val scrollStopHandler: Handler?,
    private val scrollStopRunnableInstance: Runnable?,
    private val webView: BalthazarWebView,
    private val scrollThreshold: Int,
    private val scrollStopDelayMs: Long,
    private val currentOnScrolledUpDelegate: State<() -> Unit>,
    private val currentOnScrolledDownDelegate: State<() -> Unit>,
    private val currentOnWebviewEndReachedDelegate: State<() -> Unit>
) : BalthazarWebView.OnWebviewScrollChangeListener {
    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {

        /*
          Scroll stop detection could be deactivated; when active, cancel the pending scroll stop detection
         */
        if (scrollStopDetectionNeeded) {
            // Any pending stop detection is cancelled first, so the runnable only fires after
            // scrolling has been still for the whole delay.
            scrollStopHandler?.let { handler ->
                scrollStopRunnableInstance?.let { runnable ->
                    handler.removeCallbacks(runnable)
                }
            }
        }

        // Notify a scroll up / down, or that the end of the webview has been reached
        if (webView.canScrollVertically(1)) {
            // For example, scrollY 500 and oldScrollY 520 give 20, which counts as a scroll up
            // only when the threshold is below 20.
            val scrollDiff = abs(scrollY - oldScrollY)
            // Scroll moves not larger than the threshold are ignored
            if (scrollY < oldScrollY && scrollDiff > scrollThreshold) {
                currentOnScrolledUpDelegate.value.invoke()
            } else if (scrollY > oldScrollY && scrollDiff > scrollThreshold) {
                currentOnScrolledDownDelegate.value.invoke()
            }
        } else {
            // Once the view can no longer scroll down, every scroll change reports the end, with
            // no threshold applied, so it may fire repeatedly.
            currentOnWebviewEndReachedDelegate.value.invoke()
        }

        /*
            If there has been a scroll, post the runnable to the Handler. If no other scroll happens within
            scrollStopDelayMs milliseconds, the runnable runs and the scrolling is considered stopped
        */

        if (scrollStopDetectionNeeded) {
            scrollStopHandler?.let { handler ->
                scrollStopRunnableInstance?.let { runnable ->
                    if (scrollY != oldScrollY || scrollX != oldScrollX) {
                        // A change with equal old and new positions posts nothing, so a call with
                        // no motion never starts the stop timer.
                        handler.postDelayed(runnable, scrollStopDelayMs)
                    }
                }
            }
        }
    }
}
