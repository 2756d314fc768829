/*
 * Holds a fixed composable that renders the home list with empty data and callbacks that do
 * nothing.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.compose.runtime.Composable

/**
 * Because it is a single object, the same lambda is reused on every call.
 */
object ComposableSingletons {
    // Home content rendered with empty data and no-op callbacks
    internal val emptyHomeContent: @Composable () -> Unit = {
        HomeLazyColumnContent(
            null,
            null,
            null,
            HomeUIDataState.TrophiesData(emptyList(), 16, 34),
            HomeUIDataState.TrophiesData(emptyList(), 1, 15),
            null,
            false,
            { },
            { },
            { },
            { },
            { },
            { },
            { },
            { }
        )
    }
}
