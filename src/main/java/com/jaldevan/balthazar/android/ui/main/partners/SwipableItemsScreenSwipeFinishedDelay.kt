/*
 * Suspends for 500 ms, then invokes the callback; if the coroutine is cancelled during the wait,
 * the callback never runs.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import kotlinx.coroutines.delay

private const val SWIPABLE_CARD_INTERACTION_DELAY = 500L

internal suspend fun notifySwipeFinishedAfterDelay(onSwipeFinished: () -> Unit) {
    delay(SWIPABLE_CARD_INTERACTION_DELAY)
    onSwipeFinished()
}
