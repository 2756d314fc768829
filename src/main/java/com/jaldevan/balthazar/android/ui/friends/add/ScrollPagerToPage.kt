/*
 * Suspends while the pager animates to the given page, so it must run in a coroutine.
 */
package com.jaldevan.balthazar.android.ui.friends.add

import androidx.compose.foundation.pager.PagerState

suspend fun scrollPagerToPage(pagerState: PagerState, index: Int) {
    pagerState.animateScrollToPage(page = index)
}
