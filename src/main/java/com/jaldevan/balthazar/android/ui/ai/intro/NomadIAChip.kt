/*
 * Pairs a painted icon with its text for one intro chip.
 */
package com.jaldevan.balthazar.android.ui.ai.intro

import androidx.compose.ui.graphics.painter.Painter

data class NomadIAChip(
    val icon: Painter,
    val label: String
)
