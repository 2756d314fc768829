/*
 * Suspends while the receiver animates to 180 over 300 ms with LinearOutSlowInEasing, and returns
 * when the animation ends.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween

private suspend fun Animatable<Float, AnimationVector1D>.animateFlipRotation() {
    // The target is absolute, so a receiver already at 180 still runs 300 ms with no visible
    // movement.
    this.animateTo(
        targetValue = 180f,
        animationSpec = tween(durationMillis = 300, easing = LinearOutSlowInEasing)
    )
}
