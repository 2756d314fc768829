/*
 * Waits 300 milliseconds, then calls the dismissal callback unless cancelled first.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.quizAsParent

import kotlinx.coroutines.delay

internal suspend fun delayedDismiss(onDismissRequest: () -> Unit) {
    delay(300)
    onDismissRequest()
}
