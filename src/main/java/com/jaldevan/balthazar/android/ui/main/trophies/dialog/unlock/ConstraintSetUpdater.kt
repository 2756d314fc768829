/*
 * Converts the scope's current constraint container into a RawConstraintSet each time it is
 * invoked, which happens after composition through SideEffect.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

// The first snapshot becomes both start and end set; later snapshots are sent through the channel.
internal class ConstraintSetUpdater(
    private val scope: ConstraintLayoutScope,
    val start: MutableState<RawConstraintSet?>,
    val end: MutableState<RawConstraintSet?>,
    val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override fun invoke() {
        val container = scope.containerObject
        // The container is cloned so that a later scope.reset and new constraints cannot change
        // the snapshot taken here.
        val set = RawConstraintSet(container.clone())
        if (start.value == null || end.value == null) {
            start.value = set
            end.value = start.value
        } else {
            // trySend does not suspend. If the channel cannot take the set, the set is lost,
            // because the result is ignored.
            channel.trySend(set)
        }
    }
}
