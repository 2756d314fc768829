package com.jaldevan.balthazar.android.ui.ai.chat

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import kotlinx.coroutines.CoroutineScope

internal class ScrollBy500(
    private val scrollState: LazyListState,
) : suspend CoroutineScope.() -> Unit {
    /**
     * The receiver scope is unused; the scroll suspends until the animation ends or is cancelled.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        scrollState.animateScrollBy(getAsPx(500))
    }
}
