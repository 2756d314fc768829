package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * Jumps straight to 0 with no animation, which cancels any X animation still running.
 */
private suspend fun Animatable<Float, AnimationVector1D>.resetShakeOffsetX() {
    this.snapTo(0f)
}
