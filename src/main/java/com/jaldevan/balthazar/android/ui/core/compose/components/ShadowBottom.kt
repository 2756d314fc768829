/*
 * Draws a soft dark gradient strip whose strength follows toolbarBackgroundAlpha, clamped to the
 * range 0 to 1. Both the opacity and a shadow elevation of up to 3dp scale with that value. For
 * example, 0.5 gives half opacity and 1.5dp elevation, and 0 hides the strip. The caller's
 * modifier decides the strip's size and position.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun ShadowBottom(modifier: Modifier, toolbarBackgroundAlpha: Float = 0f) {

    // The value is re-derived only when the parameter changes. Out-of-range inputs are clamped, so
    // 1.4 acts as 1 and -0.2 as 0.
    val backgroundAlpha = remember(toolbarBackgroundAlpha) {
        derivedStateOf { toolbarBackgroundAlpha.coerceIn(0f, 1f) }
    }
    val shadowElevation = remember(toolbarBackgroundAlpha) {
        derivedStateOf { 3.dp * toolbarBackgroundAlpha.coerceIn(0f, 1f) }
    }

    Box(
        modifier = modifier
            .alpha(backgroundAlpha.value)
            // Shape starting at the top edge and open downwards
            .clip(shape = GenericShape { size, _ ->
                lineTo(size.width, 0f)
                // The bottom corners are pushed to Float.MAX_VALUE, so the clip cuts only at the
                // top edge and the sides, and never trims anything drawn below the box.
                lineTo(size.width, Float.MAX_VALUE)
                lineTo(0f, Float.MAX_VALUE)
            }
            )
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.Black.copy(alpha = 0.1f),
                        Color.Black.copy(alpha = 0.05f),
                        Color.Black.copy(alpha = 0.015f),
                        Color.Transparent
                    )
                )
            )
            .shadow(
                elevation = shadowElevation.value
            )
    )
}
