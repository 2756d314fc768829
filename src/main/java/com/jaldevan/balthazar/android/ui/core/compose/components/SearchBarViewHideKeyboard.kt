/*
 * After a 100 ms suspension, hides the software keyboard; a null controller just waits.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

suspend fun searchBarViewHideKeyboard(keyboard: SoftwareKeyboardController?) {
    delay(100)
    keyboard?.hide()
}
