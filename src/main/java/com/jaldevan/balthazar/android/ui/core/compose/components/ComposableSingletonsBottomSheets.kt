/*
 * Keeps one composable lambda, created once as an object property, that draws Material 3's default
 * bottom-sheet drag handle with no arguments.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable

@OptIn(ExperimentalMaterial3Api::class)
internal object ComposableSingletonsBottomSheets {

    val dragHandle: @Composable () -> Unit = {
        // Affiche le drag handle
        BottomSheetDefaults.DragHandle()
    }

}
