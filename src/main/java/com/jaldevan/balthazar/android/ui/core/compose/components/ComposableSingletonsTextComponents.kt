/*
 * Holds a single empty composable lambda, created once as an object property.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsTextComponents {

    // Contenu vide par défaut
    val emptyContent: @Composable () -> Unit = {}

}
