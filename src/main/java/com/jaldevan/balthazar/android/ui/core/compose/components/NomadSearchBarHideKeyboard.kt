/*
 * Waits one second, then hides the software keyboard when a controller is present.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

suspend fun nomadSearchBarHideKeyboard(keyboard: SoftwareKeyboardController?) {
    delay(1000)
    keyboard?.hide()
}
