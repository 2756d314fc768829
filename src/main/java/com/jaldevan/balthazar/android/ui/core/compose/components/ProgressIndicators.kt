/*
 * Draws a horizontal progress bar as two boxes: an outer track clipped to a pill shape, and inside
 * it a box whose width is the clamped fraction of the track.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

/**
 * A horizontal progress bar with rounded ends; progress runs from 0 to 1 and is clamped.
 */
@Composable
fun RoundedLinearProgressIndicator(
    modifier: Modifier = Modifier,
    progress: Float,
    progressColor: Color = AppTheme.alternateColor,
    backgroundColor: Color = AppTheme.alternateLightColor,
    height: Dp = 8.dp
) {
    // A corner radius of half the height makes each end a full semicircle, for example a 4 dp
    // radius on the default 8 dp bar.
    val shape = RoundedCornerShape(height / 2)
    Box(
        modifier = modifier
            .height(height)
            .clip(shape)
            .background(backgroundColor, shape)
    ) {
        // fillMaxWidth takes a fraction of the track's width, so 0.25 fills a quarter. Clamping
        // keeps 1.3 at full width and negatives at zero. This box is clipped to the same shape, so
        // its leading edge is rounded too.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress.coerceIn(0f, 1f))
                .clip(shape)
                .background(progressColor, shape)
        )
    }
}
