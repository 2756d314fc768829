/*
 * Eases a progress Animatable back to zero over 300 ms and suspends the caller until it settles or
 * is cancelled.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun resetAnimationProgress(animationProgress: Animatable<Float, AnimationVector1D>) {
    // Starting this cancels any animation already running on the same Animatable.
    animationProgress.animateTo(0f, animationSpec = tween(300, easing = FastOutSlowInEasing))
}
