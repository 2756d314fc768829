/*
 * Takes a snapshot of the constraint set that the ConstraintLayoutScope currently holds each time
 * it is called. The first snapshot fills both states; after that, every snapshot goes to the
 * channel.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class PostContentConstraintSetCapture(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override fun invoke() {
        // the first capture seeds both states, later ones are sent to the channel
        val cs = RawConstraintSet(scope.containerObject.clone())
        if (start.value == null || end.value == null) {
            start.value = cs
            // end gets the same instance as start, so both states begin equal.
            end.value = start.value
        } else {
            // trySend does not suspend, so this callback can run from code that is not a
            // coroutine.
            channel.trySend(cs)
        }
    }
}
