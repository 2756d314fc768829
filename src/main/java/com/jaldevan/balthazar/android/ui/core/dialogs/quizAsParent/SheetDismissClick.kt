/*
 * Click handler that launches the hide-then-dismiss work in the supplied scope, so the click
 * returns immediately.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.quizAsParent

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
internal class SheetDismissClick(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val onDismissRequest: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Each click starts its own coroutine, so rapid clicks can run several at once.
        scope.launch { hideSheetAndDismiss(sheetState, onDismissRequest) }
    }
}
