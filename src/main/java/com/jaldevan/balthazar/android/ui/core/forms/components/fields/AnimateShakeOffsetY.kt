/*
 * Moves the receiver to a caller-given Y offset with an 80 ms FastOutSlowIn tween, and suspends
 * until it arrives.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

private suspend fun Animatable<Float, AnimationVector1D>.animateShakeOffsetY(
    newTargetY: Float
) {
    // Starting here interrupts any Y animation in flight, and the tween begins from wherever the
    // value currently is.
    this.animateTo(
        targetValue = newTargetY,
        animationSpec = tween(durationMillis = 80, easing = FastOutSlowInEasing)
    )
}
