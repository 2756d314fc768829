/*
 * After a 100 ms suspension, hides the keyboard if a controller exists, then calls freeFocus on
 * the requester even when the controller is null.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

suspend fun searchBarViewHideKeyboardAndUnfocus(keyboard: SoftwareKeyboardController?, focusRequester: FocusRequester) {
    delay(100)
    keyboard?.hide()
    focusRequester.freeFocus()
}
