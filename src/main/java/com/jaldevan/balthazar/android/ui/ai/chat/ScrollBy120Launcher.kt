package com.jaldevan.balthazar.android.ui.ai.chat

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches an animated scroll of the list by 120 px; the Int argument is ignored.
 */
internal class ScrollBy120Launcher(
    private val coroutineScope: CoroutineScope,
    private val scrollState: LazyListState,
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        // Each call starts a new coroutine, so rapid calls queue overlapping scrolls instead of
        // replacing one another.
        coroutineScope.launch {
            // The 120 goes through getAsPx first, so the distance scrolled is whatever pixel value
            // it returns.
            scrollState.animateScrollBy(getAsPx(120).toFloat())
        }
    }
}
