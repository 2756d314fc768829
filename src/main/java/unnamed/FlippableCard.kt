/*
 * Shows one of two content slots and turns between them by rotating the whole card around its
 * vertical axis when `isFlipped` changes. When animation is off, it simply swaps the two slots
 * instead.
 */
package unnamed

import android.os.Build
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import kotlin.math.abs

@Composable
fun FlippableCard(
    modifier: Modifier = Modifier,
    isFlipped: MutableState<Boolean>,
    flipDirectionRight: Boolean,
    frontContent: @Composable () -> Unit,
    backContent: @Composable () -> Unit,
    forceLegacyNoAnimationMode: Boolean = false,
) {
    // Without animation, only the current side is shown (forced, or API 26 and lower)
    val useLegacyNoAnimation = remember {
        // `remember` has no keys, so this is worked out once per composition; later changes to
        // `forceLegacyNoAnimationMode` have no effect.
        forceLegacyNoAnimationMode || Build.VERSION.SDK_INT <= Build.VERSION_CODES.O
    }

    if (useLegacyNoAnimation) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            if (!isFlipped.value) {
                frontContent()
            } else {
                backContent()
            }
        }

        return
    }

    // The sign sets which way the card spins, and the back face reuses the same angle to undo its
    // mirroring.
    val rotationAngle = if (flipDirectionRight) 180f else -180f
    // Reading `isFlipped.value` here makes the card animate whenever the state changes, from its
    // current angle toward 0 or ±180 over 500 ms.
    val rotation by animateFloatAsState(
        targetValue = if (isFlipped.value) rotationAngle else 0f,
        animationSpec = tween(
            durationMillis = 500,
            easing = FastOutSlowInEasing
        ),
        label = "flippableCardRotation"
    )

    // The front faces the viewer until the card has turned past 90 degrees
    val showFront = abs(rotation) <= 90f

    Box(
        modifier = modifier.graphicsLayer {
            rotationY = rotation
            // Multiplying by density keeps the perspective alike across screen densities, so the
            // card does not warp badly while mid-turn.
            cameraDistance = 12f * density
        },
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier.graphicsLayer {
                // The hidden face is collapsed and made transparent rather than removed, so both
                // contents stay composed the whole time.
                scaleY = if (showFront) 1f else 0f;
                alpha = if (showFront) 1f else 0f;
            },
            contentAlignment = Alignment.TopStart
        ) {
            frontContent()
        }

        // The back is pre-rotated so it isn't mirrored once the card has flipped
        Box(
            modifier = Modifier.graphicsLayer {
                scaleY = if (showFront) 0f else 1f;
                alpha = if (showFront) 0f else 1f;
                // Once the card reaches 180, the back's own 180 adds up to 360, so its content
                // reads the right way round.
                rotationY = rotationAngle
            },
            contentAlignment = Alignment.TopStart
        ) {
            backContent()
        }
    }
}
