/*
 * Resets both button scales to 1 and clears the dragging flag, all held in the caller's shared
 * Compose state.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import androidx.compose.runtime.MutableState

class ResetSwipeStateAction(
    private val scaleCrossBtn: MutableState<Float>,
    private val scaleHeartBtn: MutableState<Float>,
    private val onDragging: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        scaleCrossBtn.value = 1f
        scaleHeartBtn.value = 1f
        onDragging.value = false
    }
}
