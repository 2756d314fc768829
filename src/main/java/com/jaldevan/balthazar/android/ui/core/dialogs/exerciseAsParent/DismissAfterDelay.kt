/*
 * Suspends for 300 milliseconds, then invokes the given dismiss callback.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent

import kotlinx.coroutines.delay

suspend fun dismissAfterDelay(onDismissRequest: () -> Unit) {
    delay(300L)
    onDismissRequest()
}
