/*
 * Waits for a single pointer event for the step layout.
 */
package com.jaldevan.balthazar.android.ui.login.profiling

import androidx.compose.ui.input.pointer.AwaitPointerEventScope

internal suspend fun AwaitPointerEventScope.stepLayoutPointerEventBlock() {
    awaitPointerEvent()
}
