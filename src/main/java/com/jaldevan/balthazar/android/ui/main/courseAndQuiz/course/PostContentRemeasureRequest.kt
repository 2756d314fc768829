package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

/**
 * Calling this toggles the flag read by the measure policy, which triggers a remeasure.
 */
internal class PostContentRemeasureRequest(
    val remeasureRequesterState: MutableState<Boolean>,
    val constraintSet: ConstraintSetForInlineDsl
): () -> Unit  {
    override fun invoke() {
        // Any flip changes the value, so repeated requests never collapse into a no-op.
        remeasureRequesterState.value = !remeasureRequesterState.value
        // Mark the constraint set as dirty, then on the next remeasurement, it will be updated.
        constraintSet.setKnownDirty(true)
    }
}
