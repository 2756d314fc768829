/*
 * Holds a pager and a target page, so that a later suspending call animates the pager to that
 * page.
 */
package com.jaldevan.balthazar.android.ui.main.feed

import androidx.compose.foundation.pager.PagerState

/** Scrolls to [index]. */
internal class FeedTabScrollAction(
    private val pagerState: PagerState,
    private val index: Int
) {

    suspend operator fun invoke() = pagerState.animateScrollToPage(index)
}
