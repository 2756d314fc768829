package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

/**
 * Hides the keyboard after a short delay.
 */
suspend fun searchBarViewHideKeyboardNested(keyboard: SoftwareKeyboardController?) {
    // If the coroutine is cancelled during the delay, the keyboard stays visible.
    delay(100)
    keyboard?.hide()
}
