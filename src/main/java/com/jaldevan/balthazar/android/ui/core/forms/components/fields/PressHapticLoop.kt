/*
 * Polls a shared Compose state from a coroutine and pulses haptics until the caller changes that
 * state or cancels the coroutine.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.delay

/** Repeats long-press haptic feedback every 100 ms while the state stays Pressing. */
internal suspend fun pressHapticLoop(
    haptic: HapticFeedback,
    pressState: MutableState<LongPressState>,
) {
    // The state is checked before each pulse, so none fires unless it is already Pressing, and a
    // release is seen within 100 ms.
    while (pressState.value == LongPressState.Pressing) {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        delay(100L)
    }
}
