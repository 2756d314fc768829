package com.jaldevan.balthazar.android.ui.main.ranking

import androidx.compose.runtime.Composable

/**
 * Composable singleton wrapper for RankingScreen.
 */
internal object `ComposableSingletons$RankingScreenKt` {
    /**
     * Ranking screen with no id and a no-op theme color callback.
     */
    internal val rankingScreen: @Composable () -> Unit = {
        RankingScreen(null, onCustomerColorReady = {})
    }
}
