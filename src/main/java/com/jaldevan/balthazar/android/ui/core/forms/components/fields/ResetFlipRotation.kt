/*
 * Returns a flip rotation Animatable to zero over 300 ms with fast-out-slow-in easing, suspending
 * until it finishes or is cancelled.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun resetFlipRotation(flipRotationAnim: Animatable<Float, AnimationVector1D>) {
    flipRotationAnim.animateTo(0f, animationSpec = tween(300, easing = FastOutSlowInEasing))
}
