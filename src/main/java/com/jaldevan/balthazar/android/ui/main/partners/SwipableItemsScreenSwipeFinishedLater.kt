/*
 * Runs the callback only after a 500 ms suspension, so cancelling the calling coroutine earlier
 * skips it.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import kotlinx.coroutines.delay

private const val SWIPABLE_CARD_INTERACTION_DELAY = 500L

// Notify swipe finished after a delay
internal suspend fun notifySwipeFinishedLater(
    onSwipeFinished : () -> Unit
) {
    delay(SWIPABLE_CARD_INTERACTION_DELAY)

    onSwipeFinished()
}
