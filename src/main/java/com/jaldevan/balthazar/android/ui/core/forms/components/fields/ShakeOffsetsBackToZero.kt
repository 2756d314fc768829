/*
 * Resets the X offset and then the Y offset in the same coroutine, so Y waits for X and the whole
 * call can take about 80 ms.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun shakeOffsetsBackToZero(
    shakeOffsetXAnimatable: Animatable<Float, AnimationVector1D>,
    shakeOffsetYAnimatable: Animatable<Float, AnimationVector1D>
) {
    // Ramène les décalages à (0,0) : animé si besoin, sinon snap instantané.
    if (shakeOffsetXAnimatable.isRunning || shakeOffsetXAnimatable.value != 0f) {
        // This takes 40 ms and cancels any shake tween still moving X, so the value eases back
        // instead of jumping.
        shakeOffsetXAnimatable.animateTo(0f, tween(40.coerceAtLeast(1)))
    } else {
        // X is idle and already 0, so snapTo returns without animating.
        shakeOffsetXAnimatable.snapTo(0f)
    }
    if (shakeOffsetYAnimatable.isRunning || shakeOffsetYAnimatable.value != 0f) {
        // The same rule applies to Y: an offset that is moving or nonzero gets a 40 ms ease back.
        shakeOffsetYAnimatable.animateTo(0f, tween(40.coerceAtLeast(1)))
    } else {
        // Y is at rest at 0, so nothing visible changes.
        shakeOffsetYAnimatable.snapTo(0f)
    }
}
