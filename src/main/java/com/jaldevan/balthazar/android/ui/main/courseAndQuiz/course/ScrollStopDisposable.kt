/*
 * Lets a Compose DisposableEffect cancel the pending scroll-stop runnable on its Handler when the
 * effect leaves composition or its keys change.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import android.os.Handler

import androidx.compose.runtime.DisposableEffectResult

class ScrollStopDisposable(
    private val scrollStopHandler: Handler,
    private val scrollStopRunnableInstance: Runnable
): DisposableEffectResult {

    override fun dispose() {
        scrollStopHandler.removeCallbacks(scrollStopRunnableInstance)
    }
}
