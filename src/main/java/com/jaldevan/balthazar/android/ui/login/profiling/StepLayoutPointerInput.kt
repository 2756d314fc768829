/*
 * Opens a pointer event scope and waits there for one pointer event.
 */
package com.jaldevan.balthazar.android.ui.login.profiling

import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.stepLayoutPointerInput() {
    this.awaitPointerEventScope {
        stepLayoutPointerEventBlock()
    }
}
