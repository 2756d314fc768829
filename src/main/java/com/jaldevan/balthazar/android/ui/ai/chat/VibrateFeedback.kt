/*
 * Suspend function object that ignores its scope argument and calls vibrate with the given context
 * and 400L.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

import android.content.Context
import com.jaldevan.balthazar.android.ui.core.utils.vibrate
import kotlinx.coroutines.CoroutineScope

internal class VibrateFeedback(
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vibrate(context, 400L)
    }
}
