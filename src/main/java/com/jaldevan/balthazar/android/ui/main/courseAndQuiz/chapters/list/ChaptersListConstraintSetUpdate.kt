/*
 * Snapshots the layout scope's container as a raw constraint set. The first call, made while
 * either state is null, stores it as both start and end. Later calls send it to the channel
 * instead.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class ChaptersListConstraintSetUpdate(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override fun invoke() {
        val rawStartConstraint = RawConstraintSet(scope.containerObject.clone())
        if (start.value != null && end.value != null) channel.trySend(rawStartConstraint)
        else {
            start.value = rawStartConstraint
            // Both states are now non-null, so every later call takes the channel branch.
            end.value = start.value
        }
    }
}
