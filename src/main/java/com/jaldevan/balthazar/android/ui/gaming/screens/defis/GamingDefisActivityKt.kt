/*
 * Renders the challenges screen as a scrollable column that holds no content.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.defis

import androidx.compose.runtime.Composable
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn

@Composable
fun GamingDefisScreen(viewModel: GamingDefisViewModel)  {
    ScreenContentScrollableColumn {

    }
}
