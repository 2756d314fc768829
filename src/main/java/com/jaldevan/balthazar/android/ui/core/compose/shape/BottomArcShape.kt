/*
 * Clips content to a rectangle whose bottom edge bows downward: the straight sides stop arcHeight
 * above the bottom, and a quadratic curve joins them through the middle.
 */
package com.jaldevan.balthazar.android.ui.core.compose.shape

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

class BottomArcShape(private val arcHeight: Dp = 50.dp) : Shape {
    override fun createOutline(
        size: Size, layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val width = size.width
        val height = size.height
        val marginPx = with(density) { arcHeight.toPx() }
        return Outline.Generic(Path().apply {
            moveTo(0f, 0f)
            lineTo(width, 0f)
            // Apply margin for Beziers
            lineTo(width, height - marginPx)
            // The control point at the bottom centre pulls the curve's midpoint down to height
            // minus half of arcHeight. At a height of 200px and an arcHeight of 50px, the sides
            // end at 150 and the centre reaches 175.
            quadraticTo(width / 2, height, 0f, height - marginPx)
            close()
        })
    }
}
