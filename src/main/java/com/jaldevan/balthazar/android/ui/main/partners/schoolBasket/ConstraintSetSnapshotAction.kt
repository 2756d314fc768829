/*
 * Records snapshots of a ConstraintLayout's constraint set. The first call fills the start and end
 * states; each later call sends its snapshot to a channel for whoever consumes it.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class ConstraintSetSnapshotAction(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
) : () -> Unit {

    override fun invoke() {
        // Wraps a clone of the container object as a RawConstraintSet for this call.
        val s = RawConstraintSet(scope.containerObject.clone())
        when {
            // If either state is null, both are reset, so a missing end also reinitializes start.
            start.value == null || end.value == null -> {
                // The first snapshot initializes both sets, later ones are sent to the channel
                start.value = s
                // After this line, end holds the same instance as start.
                end.value = start.value
            }

            else -> {
                // trySend never suspends; if the channel cannot accept the value, the snapshot is
                // dropped and nothing is reported.
                channel.trySend(s)
            }
        }
    }
}
