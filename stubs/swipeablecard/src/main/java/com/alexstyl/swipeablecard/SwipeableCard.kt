// Stand-in for swipeablecard (com.alexstyl:swipeablecard, not served by any registry here): a Compose card
// that follows the finger, tilts as it moves, and on release either flies off the screen (swiped Left, Right,
// Up or Down when dragged past a quarter of the screen, unless that direction is blocked) or springs back.
package com.alexstyl.swipeablecard

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

enum class Direction {
    Left, Right, Up, Down
}

class SwipeableCardState(
    internal val maxWidth: Float,
    internal val maxHeight: Float,
) {
    /** Where the card is, from its resting place. */
    val offset: Animatable<Offset, AnimationVector2D> = Animatable(Offset.Zero, Offset.VectorConverter)

    /** The direction the card left in; null while it is on the stack. */
    var swipedDirection: Direction? by mutableStateOf(null)
        private set

    internal suspend fun reset() {
        offset.animateTo(Offset.Zero, tween(400))
    }

    /** Throws the card off the screen in this direction. */
    suspend fun swipe(direction: Direction, animationSpec: AnimationSpec<Offset> = tween(400)) {
        val endX = maxWidth * 1.5f
        val endY = maxHeight
        when (direction) {
            Direction.Left -> offset.animateTo(offset.value.copy(x = -endX), animationSpec)
            Direction.Right -> offset.animateTo(offset.value.copy(x = endX), animationSpec)
            Direction.Up -> offset.animateTo(offset.value.copy(y = -endY), animationSpec)
            Direction.Down -> offset.animateTo(offset.value.copy(y = endY), animationSpec)
        }
        swipedDirection = direction
    }

    internal suspend fun drag(dragAmountX: Float, dragAmountY: Float) {
        offset.snapTo(Offset(offset.value.x + dragAmountX, offset.value.y + dragAmountY))
    }
}

@Composable
fun rememberSwipeableCardState(): SwipeableCardState {
    val screenWidth = with(LocalDensity.current) { LocalConfiguration.current.screenWidthDp.toDp().toPx() }
    val screenHeight = with(LocalDensity.current) { LocalConfiguration.current.screenHeightDp.toDp().toPx() }
    return remember { SwipeableCardState(screenWidth, screenHeight) }
}

/**
 * The callers name the callbacks in two ways: onSwiped / onDrag / onRotate / onSwipeCancel, or
 * onSwipe / onSwipeMove / onSwipeStart / onSwipeCancel; both are taken.
 */
fun Modifier.swipableCard(
    state: SwipeableCardState,
    onSwiped: (Direction) -> Unit = {},
    onDrag: (Offset) -> Unit = {},
    onSwipeStart: () -> Unit = {},
    onSwipeCancel: () -> Unit = {},
    blockedDirections: List<Direction> = emptyList(),
    onSwipe: (Direction) -> Unit = {},
    onSwipeMove: (Offset) -> Unit = {},
    onRotate: (Float) -> Unit = {},
): Modifier = pointerInput(state) {
    coroutineScope {
        detectDragGestures(
            onDragStart = { onSwipeStart() },
            onDragCancel = {
                launch {
                    state.reset()
                    onSwipeCancel()
                }
            },
            onDrag = { change, dragAmount ->
                launch {
                    val dx = if (dragAmount.x < 0 && Direction.Left in blockedDirections ||
                        dragAmount.x > 0 && Direction.Right in blockedDirections) 0f else dragAmount.x
                    val dy = if (dragAmount.y < 0 && Direction.Up in blockedDirections ||
                        dragAmount.y > 0 && Direction.Down in blockedDirections) 0f else dragAmount.y
                    state.drag(dx, dy)
                    onDrag(state.offset.value)
                    onSwipeMove(state.offset.value)
                    onRotate(state.offset.value.x / 60f)
                }
                change.consume()
            },
            onDragEnd = {
                launch {
                    val x = state.offset.value.x
                    val y = state.offset.value.y
                    val direction = when {
                        abs(x) >= abs(y) && abs(x) > state.maxWidth / 4 -> if (x > 0) Direction.Right else Direction.Left
                        abs(y) > abs(x) && abs(y) > state.maxHeight / 4 -> if (y > 0) Direction.Down else Direction.Up
                        else -> null
                    }
                    if (direction == null || direction in blockedDirections) {
                        state.reset()
                        onSwipeCancel()
                    } else {
                        state.swipe(direction)
                        onSwiped(direction)
                        onSwipe(direction)
                    }
                }
            },
        )
    }
}.graphicsLayer {
    translationX = state.offset.value.x
    translationY = state.offset.value.y
    rotationZ = (state.offset.value.x / 60f).coerceIn(-40f, 40f)
}
