/*
 * Runs one press-and-release cycle of a long-press gesture. On a touch down it sets the shared
 * LongPressState to Pressing, starts a vibration job, and starts a polling loop that fills
 * animationProgress from elapsed time; on release or cancellation it stops both jobs. A press
 * released early returns to Idle, while one that reached Finished stays Finished.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Suspends until the pointer lifts or the gesture is cancelled. Touches that arrive in any state
 * other than Idle or Pressing are only waited out.
 */
private suspend fun AwaitPointerEventScope.longPressGesture(
    coroutineScope: CoroutineScope,
    flipRotationAnim: Animatable<Float, AnimationVector1D>,
    pressState: MutableState<LongPressState>,
    shakeOffsetXAnimatable: Animatable<Float, AnimationVector1D>,
    shakeOffsetYAnimatable: Animatable<Float, AnimationVector1D>,
    vibrationJob: MutableState<Job?>,
    haptic: HapticFeedback,
    animationProgress: Animatable<Float, AnimationVector1D>,
) {
    awaitFirstDown(requireUnconsumed = false)
    if (pressState.value == LongPressState.Idle || pressState.value == LongPressState.Pressing) {
        // A new down while the state is still Pressing launches both shake animations in parallel.
        if (pressState.value == LongPressState.Pressing) {
            coroutineScope.launch {
                shakeOffsetXAnimatable.animateShakeOffsetX()
            }
            coroutineScope.launch {
                shakeOffsetYAnimatable.animateShakeOffsetY()
            }
        }

        if (flipRotationAnim.value != 0f) {
            coroutineScope.launch { flipRotationAnim.animateFlipRotation() }
        }

        pressState.value = LongPressState.Pressing
        // Cancelling first keeps at most one vibration coroutine referenced by vibrationJob.
        vibrationJob.value?.cancel()
        vibrationJob.value = coroutineScope.launch {
            vibrate(haptic, pressState)
        }
        val pressStartTime = System.currentTimeMillis()
        // Progress fills up over one second of holding, refreshed roughly every frame
        val animationJob = coroutineScope.launch {
            while (pressState.value == LongPressState.Pressing) {
                val elapsed = System.currentTimeMillis() - pressStartTime
                // Example: after 500 ms progress is 0.5; from 1000 ms it clamps to 1, which marks
                // the press Finished.
                val progress = (elapsed / 1000f).coerceIn(0f, 1f)
                animationProgress.snapTo(progress)
                if (progress >= 1f) {
                    pressState.value = LongPressState.Finished
                    haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    break
                }
                delay(16)
            }
        }

        waitForUpOrCancellation()
        animationJob.cancel()
        vibrationJob.value?.cancel()
        // Only an unfinished press resets to Idle; Finished is kept.
        if (pressState.value == LongPressState.Pressing) {
            pressState.value = LongPressState.Idle
        }
    } else {
        waitForUpOrCancellation()
    }
}
