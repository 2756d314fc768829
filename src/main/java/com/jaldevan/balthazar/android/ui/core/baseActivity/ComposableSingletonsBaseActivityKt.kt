/*
 * Holds one shared composable lambda that draws ToolbarThemedRoundedBottom, created once for the
 * object.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import androidx.compose.runtime.Composable
import com.jaldevan.balthazar.android.ui.core.compose.components.ToolbarThemedRoundedBottom

internal object ComposableSingletonsBaseActivityKt {
  internal val roundedToolbarContent: @Composable () -> Unit =
      { ToolbarThemedRoundedBottom() }
}
