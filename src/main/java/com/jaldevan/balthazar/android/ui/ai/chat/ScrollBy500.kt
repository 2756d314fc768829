/*
 * Scrolls a lazy list by 500 converted to pixels, through either a suspend function object or a
 * plain suspend function.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import kotlinx.coroutines.CoroutineScope
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx

internal class ScrollBy500(
    private val scrollState: LazyListState,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused, and the call suspends until the scroll animation finishes.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        scrollState.animateScrollBy(getAsPx(500).toFloat())
    }
}

internal suspend fun scrollBy500(scrollState: LazyListState) {
    scrollState.animateScrollBy(500.asPx.toFloat())
}
