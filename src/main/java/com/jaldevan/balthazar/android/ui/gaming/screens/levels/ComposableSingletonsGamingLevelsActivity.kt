/*
 * Holds one composable RowScope lambda that lays out a two-column header: a bold free-bonus title
 * and a premium-bonus title on a tinted, full-height box. Each column takes half the row through
 * weight 0.5. The lambda is stored once as a field, and its getter hands out that same instance.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.levels

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemed
import com.jaldevan.balthazar.android.ui.core.compose.theme.getNonScaledSp

internal object ComposableSingletonsGamingLevelsActivity {
  // Header row content: free bonus column title and highlighted premium bonus column title
  private val lambda1147066490: @Composable RowScope.() -> Unit = {
    TextThemed(
      text = stringResource(R.string.gaming_levelsScreen_freeBonus_column_title),
      modifier = Modifier.weight(0.5f),
      fontSize = getNonScaledSp(14),
      textAlignment = TextAlign.Center,
      fontWeight = FontWeight.Bold,
    )
    Box(
      modifier = Modifier.weight(0.5f).fillMaxHeight().background(color = ColorPremiumColumn),
      contentAlignment = Alignment.Center,
    ) {
      // The premium title is a plain Text with its own ColorPremiumText color, while the free
      // title goes through TextThemed; both take their size from getNonScaledSp(14).
      Text(
        text = stringResource(R.string.gaming_levelsScreen_premiumBonus_column_title),
        color = ColorPremiumText,
        fontSize = getNonScaledSp(14),
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
      )
    }
  }

  /**
   * Returns the stored field, so every caller gets the same lambda object and none is built per
   * call.
   */
  fun getLambda1147066490(): @Composable RowScope.() -> Unit {
    return lambda1147066490
  }
}
