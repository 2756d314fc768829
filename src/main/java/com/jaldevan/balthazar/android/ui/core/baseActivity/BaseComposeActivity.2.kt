package com.jaldevan.balthazar.android.ui.core.baseActivity

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

/**
 * Hosts content in the app theme on a Surface; passing null for the background selects the theme's
 * surface colour, while the default keeps it transparent.
 */
fun ComposeView.init(
    surfaceBackgroundColor: Color? = Color.Transparent,
    content: @Composable () -> Unit) {
    // Composition lives until the view tree's lifecycle owner is destroyed, so it survives the
    // view being detached and reattached.
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    setContent {
        AppTheme {
            Surface(color = surfaceBackgroundColor ?: MaterialTheme.colorScheme.surface) {
                content()
            }
        }
    }
}

fun ComposeView.initInRecyclerViewAdapter(
    content: @Composable () -> Unit) {
    // Recycled item views are detached and reattached often, so the composition is disposed on
    // each detach instead of waiting for a lifecycle.
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
    setContent {
        AppTheme {
            Surface {
                content()
            }
        }
    }
}
