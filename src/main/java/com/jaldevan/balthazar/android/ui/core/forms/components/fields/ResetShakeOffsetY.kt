/*
 * Returns a Y-offset Animatable to 0, either instantly with a snap or with a short animation.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun Animatable<Float, AnimationVector1D>.resetShakeOffsetY() {
    // The value jumps to 0 immediately, and any Y animation still running is cancelled.
    this.snapTo(0f)
}

/**
 * The renamed JVM method keeps this signature apart from the private extension of the same name.
 */
@JvmName("resetShakeOffsetYAnimated")
internal suspend fun resetShakeOffsetY(
    shakeOffsetYAnimatable: Animatable<Float, AnimationVector1D>,
) {
    // The tween is 40 ms, because 40.coerceAtLeast(1) evaluates to 40.
    shakeOffsetYAnimatable.animateTo(
        targetValue = 0f,
        animationSpec = tween(40.coerceAtLeast(1))
    )
}
