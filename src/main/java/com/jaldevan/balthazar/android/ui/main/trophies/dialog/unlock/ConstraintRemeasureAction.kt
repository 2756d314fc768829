/*
 * Requests a ConstraintLayout re-measure. It flips a state that ConstraintMeasurePolicy reads and
 * marks the constraint set dirty.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

class ConstraintRemeasureAction(
    private val remeasureRequesterState: MutableState<Boolean>,
    private val constraintSet: ConstraintSetForInlineDsl,
) : () -> Unit {

    override fun invoke() {
        // Changing the state value to request re-measure
        remeasureRequesterState.let { it.value = !it.value }
        // Marks the constraint set as changed, so the next measure pass rebuilds it.
        constraintSet.setKnownDirty(true)
    }
}
