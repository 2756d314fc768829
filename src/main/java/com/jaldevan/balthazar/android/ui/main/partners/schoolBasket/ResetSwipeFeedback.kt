/*
 * Resets the swipe feedback: both button scales go back to 1 and the dragging flag is cleared.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.MutableState

private class ResetSwipeFeedback(
    private val scaleCrossBtn: MutableState<Float>,
    private val scaleHeartBtn: MutableState<Float>,
    private val onDragging: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        scaleCrossBtn.value = 1f
        scaleHeartBtn.value = 1f
        onDragging.value = false
    }
}
