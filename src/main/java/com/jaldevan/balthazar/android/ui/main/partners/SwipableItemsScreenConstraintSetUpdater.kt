/*
 * Snapshots the container's current constraints; the first snapshot fills both start and end, and
 * later ones go into the channel.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

internal fun constraintSetUpdater(
    scope: ConstraintLayoutScope,
    start: MutableState<RawConstraintSet?>,
    end: MutableState<RawConstraintSet?>,
    channel: Channel<RawConstraintSet>
): () -> Unit {
    return {
        val set = RawConstraintSet(scope.containerObject.clone())

        // If either start or end is still null, both are reset to this one snapshot.
        if (start.value == null || end.value == null) {
            start.value = set
            end.value = start.value
        } else {
            // trySend does not suspend; if the channel cannot accept the set, it is not delivered.
            channel.trySend(set)
        }
    }
}
