/*
 * Builds the swipe-finished callback, which ignores the Direction passed to it and reads
 * state.swipedDirection instead; it forwards true only for Right (false for Left, any other
 * direction or null) to swipableItemsScreenOnSwiped, together with the item, the callback and the
 * shared button-scale and drag state.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import androidx.compose.runtime.MutableState
import com.alexstyl.swipeablecard.Direction
import com.alexstyl.swipeablecard.SwipeableCardState

internal fun swipeResultHandler(
    state: SwipeableCardState,
    item: ISwipableImageItem,
    onItemSwiped: (Boolean, ISwipableImageItem) -> Unit,
    onSwipeByClickOnButton: MutableState<Boolean>,
    scaleCrossBtn: MutableState<Float>,
    scaleHeartBtn: MutableState<Float>,
    onDragging: MutableState<Boolean>
): (Direction) -> Unit = {
    swipableItemsScreenOnSwiped(
        onItemSwiped,
        onSwipeByClickOnButton,
        scaleCrossBtn,
        scaleHeartBtn,
        onDragging,
        state.swipedDirection == Direction.Right,
        item
    )
}
