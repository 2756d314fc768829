package com.jaldevan.balthazar.android.ui.ai.chat

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx

/**
 * The distance is 500 converted by asPx, not 500 raw pixels, so it depends on screen density.
 */
internal suspend fun scrollBy500(scrollState: LazyListState) {
    scrollState.animateScrollBy(500.asPx)
}
