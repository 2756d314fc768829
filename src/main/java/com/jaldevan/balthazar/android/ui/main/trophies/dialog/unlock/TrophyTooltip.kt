/*
 * Shows a Material3 tooltip from a suspending context, since TooltipState.show suspends.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TooltipState

@OptIn(ExperimentalMaterial3Api::class)
private suspend fun showTrophyTooltip(tooltipState: TooltipState) {
  tooltipState.show()
}
