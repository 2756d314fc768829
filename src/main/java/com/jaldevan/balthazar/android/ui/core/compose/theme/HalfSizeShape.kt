package com.jaldevan.balthazar.android.ui.core.compose.theme

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * A rectangle over the left half (isLeft) or the right half of the bounds.
 */
class HalfSizeShape(private val isLeft: Boolean) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val half = size.width / 2f
        return Outline.Rectangle(
            if (isLeft) Rect(0f, 0f, half, size.height) else Rect(half, 0f, size.width, size.height)
        )
    }
}
