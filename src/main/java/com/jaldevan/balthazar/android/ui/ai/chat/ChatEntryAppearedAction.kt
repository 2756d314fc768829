/*
 * Callback run when a chat entry appears: it notifies the view model, then scrolls the list.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ChatEntryAppearedAction(
    private val viewModel: AIChapterChatViewModel,
    private val entry: AIChapterChatEntry,
    private val coroutineScope: CoroutineScope,
    private val scrollState: LazyListState
) : () -> Unit {
    override fun invoke() {
        viewModel.afterChatEntryAppeared(entry)
        // Scrolling suspends, so it runs in a new coroutine, and invoke returns without waiting
        // for it.
        coroutineScope.launch {
            scrollBy500(scrollState)
        }
    }
}
