/*
 * Holds four identical empty composable lambdas. Because they are object properties, each is
 * created once and keeps the same instance across uses.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsScreenComponents {

    // Contenus vides par défaut
    val emptyContent1: @Composable () -> Unit = {}

    val emptyContent2: @Composable () -> Unit = {}

    val emptyContent3: @Composable () -> Unit = {}

    val emptyContent4: @Composable () -> Unit = {}

}
