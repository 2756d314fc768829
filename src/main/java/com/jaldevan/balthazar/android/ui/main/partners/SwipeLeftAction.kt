/*
 * Swipes the card left on request, then passes the item to onSwiped with isLiked false. The two
 * button scales, the dragging flag and the button flag are Compose state owned by the caller.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

import com.alexstyl.swipeablecard.Direction
import com.alexstyl.swipeablecard.SwipeableCardState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SwipeLeftAction(
    private val scope: CoroutineScope,
    private val state: SwipeableCardState,
    private val item: ISwipableImageItem,
    private val onSwipeByClickOnButton: MutableState<Boolean>,
    private val onItemSwiped: (Boolean, ISwipableImageItem) -> Unit,
    private val scaleCrossBtn: MutableState<Float>,
    private val scaleHeartBtn: MutableState<Float>,
    private val onDragging: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // Runs in the caller's scope because swipe suspends, so invoke returns at once.
        scope.launch {
            // Marks the swipe as triggered by the button rather than by dragging
            onSwipeByClickOnButton.value = true
            // Animates the card to the left over one second before the next step runs.
            state.swipe(
                direction = Direction.Left,
                animationSpec = tween(durationMillis = 1000)
            )
            // Reached only after swipe returns, with isLiked false for the left direction.
            onSwiped(
                onItemSwiped,
                onSwipeByClickOnButton,
                scaleCrossBtn,
                scaleHeartBtn,
                onDragging,
                isLiked = false,
                item = item
            )
        }
    }
}
