/*
 * No-argument callback that launches scrollBy500 on the given list state in the supplied scope.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class InputMethodSelectScrollBy500Action(
    private val coroutineScope: CoroutineScope,
    private val scrollState: LazyListState
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once; the scroll runs later inside the launched coroutine.
        coroutineScope.launch {
            scrollBy500(scrollState)
        }
    }
}
