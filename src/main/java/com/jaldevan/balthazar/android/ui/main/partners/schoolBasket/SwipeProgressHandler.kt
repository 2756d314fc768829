/*
 * Turns swipe drag progress into visual feedback. It sets the dragging flag and, during a manual
 * drag, grows the cross or heart button based on how far the card has moved.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.MutableState
import com.alexstyl.swipeablecard.SwipeableCardState

private class SwipeProgressHandler(
    private val state: SwipeableCardState,
    private val onDragging: MutableState<Boolean>,
    private val onSwipeByClickOnButton: MutableState<Boolean>,
    private val componentWidth: MutableState<Int>,
    private val scaleCrossBtn: MutableState<Float>,
    private val scaleHeartBtn: MutableState<Float>,
) : (Float) -> Unit {

    override fun invoke(progress: Float) {
        // Dragging is true only while no swipe direction is set yet and the progress is nonzero.
        onDragging.value = state.swipedDirection == null && progress != 0f

        // Button-triggered swipes and swipes that are already decided leave the scales unchanged.
        if (!onSwipeByClickOnButton.value && state.swipedDirection == null) {
            // The divisor is a sixth of the width, using integer division. For example, a width of
            // 1080 gives 180, so a progress of 90 sets the heart scale to 0.5 and a progress of
            // -360 sets the cross scale to 2.
            if (progress < 0) {
                // On dragging on left
                scaleCrossBtn.value = -progress / (componentWidth.value / 6)
            } else {
                // On dragging on right
                scaleHeartBtn.value = progress / (componentWidth.value / 6)
            }
        }
    }
}
