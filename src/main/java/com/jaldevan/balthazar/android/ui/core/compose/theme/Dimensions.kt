package com.jaldevan.balthazar.android.ui.core.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val PaddingSmaller = 4.dp
val PaddingSmall = 8.dp
val PaddingMedium = 16.dp
val PaddingLarge = 24.dp
val PaddingXLarge = 48.dp

val PaddingScreen = PaddingMedium

val TabletMaxWidth = 800.dp

val CardBorderWidth = 1.dp
val CardRadius = 8.dp

val ButtonRadius = 22.dp
val ButtonLargeHeight = 44.dp

val ToolbarRoundedExtendedHeight = 50.dp
val ToolbarRoundedNotExtendedHeight = 8.dp


// Text size that ignores the user's font scale setting
val Int.nonScaledSp
    /**
     * Reads LocalDensity, so it can only be used during composition.
     */
    @Composable
    get() = (this / LocalDensity.current.fontScale).sp

// Height of the main screen's bottom tab bar, which scrolling content leaves room for
val BottomToolbarHeight = 48.dp
