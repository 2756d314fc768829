/*
 * Asks the given focus requester to move input focus to its target.
 */
package com.jaldevan.balthazar.android.ui.feedback

import androidx.compose.ui.focus.FocusRequester

fun requestFocusOnStart(focusRequester: FocusRequester) {
    focusRequester.requestFocus()
}
