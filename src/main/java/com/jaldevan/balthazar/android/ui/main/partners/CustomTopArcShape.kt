/*
 * Builds a Compose shape whose outline is a rectangle with a curved lower edge. The
 * offsetFromBottom value is converted from dp to pixels with the given density each time an
 * outline is requested.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

internal class CustomTopArcShape : Shape {
  private val offsetFromBottom: Dp

  public constructor(offsetFromBottom: Dp = 20.dp) {
    this.offsetFromBottom = offsetFromBottom
  }

  public override fun createOutline(
      size: Size,
      layoutDirection: LayoutDirection,
      density: Density,
  ): Outline {
    val w = size.width
    val h = size.height
    val offsetPx = with(density) { offsetFromBottom.toPx() }
    val path = Path()
    path.moveTo(0f, 0f)

    path.lineTo(w, 0f)
    // The sides stop offsetPx above the bottom. For example, with h = 100 px and an offset of 20
    // px, the sides end at y = 80. The curve's control point sits at y = 100, so its lowest point
    // is y = 90 at the center, half the offset above the bottom.
    path.lineTo(w, h - offsetPx)

    // Bottom edge bulges down to the full height at the horizontal center
    path.quadraticBezierTo(w * 0.5f, h, 0f, h - offsetPx)
    path.lineTo(0f, h - offsetPx)
    path.lineTo(0f, 0f)
    return Outline.Generic(path)
  }
}
