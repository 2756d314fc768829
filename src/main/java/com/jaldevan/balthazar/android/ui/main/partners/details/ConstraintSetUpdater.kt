/*
 * Each call snapshots the layout scope's container into a RawConstraintSet. The first snapshot
 * seeds both the start and end states; every later one goes to the channel.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import kotlinx.coroutines.channels.Channel

private class ConstraintSetUpdater(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override fun invoke() {
        val constraintSet = RawConstraintSet(scope.containerObject.clone())
        // The first set is stored directly; later ones are sent through the channel
        if (start.value == null || end.value == null) {
            start.value = constraintSet
            end.value = constraintSet
        } else {
            // trySend never suspends, and its result is ignored, so a set the channel cannot take
            // is not retried.
            channel.trySend(constraintSet)
        }
    }
}
