/*
 * Holds two identical empty composable lambdas, each created once and reused.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsPagers {

    // Contenus vides par défaut
    val emptyContent1: @Composable () -> Unit = {}

    val emptyContent2: @Composable () -> Unit = {}

}
