/*
 * Sets the X shake offset Animatable to zero at once, with no animation, and cancels any animation
 * running on it.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun snapShakeOffsetX(
    shakeOffsetXAnimatable: Animatable<Float, AnimationVector1D>,
) = shakeOffsetXAnimatable.snapTo(0f)
