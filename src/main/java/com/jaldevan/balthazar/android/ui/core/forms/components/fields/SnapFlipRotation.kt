/*
 * Jumps a flip rotation Animatable straight to zero with no animation, stopping any animation in
 * progress.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun snapFlipRotation(flipRotationAnim: Animatable<Float, AnimationVector1D>) {
    flipRotationAnim.snapTo(0f)
}
