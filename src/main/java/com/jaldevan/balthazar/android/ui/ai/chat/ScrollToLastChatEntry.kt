/*
 * Animates the chat list until its last entry sits at the start of the viewport.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

internal suspend fun scrollToLastChatEntry(
    scrollState: LazyListState,
    chatEntriesState: State<List<AIChapterChatEntry>>
) {
    // Offset 0 aligns the item's start with the list's start; the entry list is read when the call
    // is made.
    scrollState.animateScrollToItem(
        chatEntriesState.value.lastIndex,
        0
    )
}
