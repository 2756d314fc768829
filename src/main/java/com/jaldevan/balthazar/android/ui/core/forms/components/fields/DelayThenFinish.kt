/*
 * Waits 650 ms and then calls onFinished; if the coroutine is cancelled during the wait, the
 * callback is skipped.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import kotlinx.coroutines.delay

private suspend fun delayThenFinish(onFinished: () -> Unit) {
    delay(650L)
    onFinished()
}
