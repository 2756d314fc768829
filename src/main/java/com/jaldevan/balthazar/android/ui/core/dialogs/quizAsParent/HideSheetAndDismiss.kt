/*
 * Hides a bottom sheet, then reports the dismissal.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.quizAsParent

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun hideSheetAndDismiss(
    sheetState: SheetState,
    onDismissRequest: () -> Unit
) {
    // hide() suspends while the sheet animates away, so the callback runs only afterwards and is
    // skipped if that coroutine is cancelled.
    sheetState.hide()
    onDismissRequest()
}
