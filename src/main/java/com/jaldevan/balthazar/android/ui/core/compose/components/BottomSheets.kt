/*
 * Wraps Material 3's ModalBottomSheet with app defaults: the theme's sheet background, no tonal
 * elevation, the default scrim and insets, and a drag handle from
 * ComposableSingletonsBottomSheets. Callers can override each of these by argument.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

/**
 * The app's modal bottom sheet: Material's sheet on the app's sheet background, with the default
 * drag handle.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NomadBottomSheet(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    sheetState: SheetState = rememberModalBottomSheetState(),
    containerColor: Color = AppTheme.bottomSheetBackgroundColor,
    tonalElevation: Dp = 0.dp,
    scrimColor: Color = BottomSheetDefaults.ScrimColor,
    dragHandle: (@Composable () -> Unit)? = ComposableSingletonsBottomSheets.dragHandle,
    contentWindowInsets: @Composable () -> WindowInsets = { BottomSheetDefaults.windowInsets },
    content: @Composable ColumnScope.() -> Unit
) {
    // Passes every argument through unchanged, so dismissal and animation follow Material's sheet,
    // and a null dragHandle shows no handle. The default sheetState is remembered in this
    // composition; pass your own to show or hide the sheet from outside.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        sheetState = sheetState,
        containerColor = containerColor,
        tonalElevation = tonalElevation,
        scrimColor = scrimColor,
        dragHandle = dragHandle,
        contentWindowInsets = contentWindowInsets,
        content = content
    )
}
