/*
 * Compose Shape that keeps a straight top edge and straight sides, and replaces the bottom edge
 * with a downward-bulging quadratic curve whose depth is set in Dp and converted to pixels per
 * layout.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

class CustomTopArcShape(private val offsetFromBottom: Dp = 20.dp) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val width = size.width
        val height = size.height
        val offset = with(density) { offsetFromBottom.toPx() }
        val path = Path().apply {
            moveTo(0f, 0f)
            lineTo(width, 0f)
            lineTo(width, height - offset)
            // The control point sits at the full height, so the curve's midpoint only reaches
            // height minus half the offset: height 100px, offset 20px gives side ends at 80 and
            // centre at 90.
            quadraticBezierTo(width / 2, height, 0f, height - offset)
            lineTo(0f, height - offset)
            lineTo(0f, 0f)
        }
        return Outline.Generic(path)
    }
}
