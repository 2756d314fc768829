/*
 * Turns a horizontal drag offset into the dragging flag and a cross or heart button scale, but
 * scales nothing once the card has a swipe direction or a button started the swipe.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import androidx.compose.runtime.MutableState
import com.alexstyl.swipeablecard.SwipeableCardState

internal fun dragScaleHandler(
    state: SwipeableCardState,
    onDragging: MutableState<Boolean>,
    onSwipeByClickOnButton: MutableState<Boolean>,
    componentWidth: MutableState<Int>,
    scaleCrossBtn: MutableState<Float>,
    scaleHeartBtn: MutableState<Float>
): (Float) -> Unit = {
    onDragging.value = state.swipedDirection == null && it != 0f
    // Buttons scale with the drag offset, relative to a sixth of the component width
    if (!onSwipeByClickOnButton.value && state.swipedDirection == null) {
        if (it < 0f)
            // With a width of 600 and an offset of -50, the cross scale is 50 / (600 / 6) = 0.5,
            // and the heart keeps its last scale.
            scaleCrossBtn.value = -it / (componentWidth.value / 6)
        else
            scaleHeartBtn.value = it / (componentWidth.value / 6)
    }
}
