package com.jaldevan.balthazar.android.ui.core.compose.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlin.math.min

/**
 * composed runs per modified element, so each element keeps its own counters.
 */
private val recomposeModifier = Modifier.composed(
    inspectorInfo = debugInspectorInfo { name = "recomposeHighlighter" }
) {
    // The total number of compositions that have occurred. We're not using a State<> here because
    // we don't want to trigger a recomposition.
    val totalCompositions = remember { arrayOf(0L) }
    totalCompositions[0]++

    // The value of totalCompositions at the last timeout.
    val totalCompositionsAtLastTimeout = remember { mutableStateOf(0L) }

    // Start the timeout, and reset everytime there's a recompose. After timeout
    // the effect will re-run and we will update the snapshot.
    LaunchedEffect(totalCompositions[0]) {
        delay(3000)
        // Bringing the snapshot up to the current count makes the difference zero, so the border
        // disappears after three quiet seconds.
        totalCompositionsAtLastTimeout.value = totalCompositions[0]
    }

    // Draw a rectangle around the modified element, whose stroke color changes until timeout.
    Modifier.drawWithCache {
        onDrawWithContent {
            // Content is drawn first so the border paints over it.
            drawContent()

            // For example, 5 compositions in total and 3 at the last timeout give 2, which draws
            // green.
            val numCompositionsSinceTimeout =
                totalCompositions[0] - totalCompositionsAtLastTimeout.value

            // Zero-size elements and elements with nothing counted since the timeout get no
            // border.
            if (size.minDimension > 0f && numCompositionsSinceTimeout > 0) {
                val (color, strokeWidth) = when (numCompositionsSinceTimeout) {
                    // Composed once.
                    1L -> Color.Blue to 1f
                    // Recomposed twice.
                    2L -> Color.Green to 2.dp.toPx()
                    // Recomposed more often: yellow shifting to red, with a growing stroke.
                    else -> {
                        // For example, 51 compositions since the timeout give a blend fraction of
                        // 0.5 and a 51dp stroke. Full red is reached at 101.
                        lerp(Color.Yellow.copy(alpha = 0.8f),
                            Color.Red.copy(alpha = 0.5f),
                            min(1f, (numCompositionsSinceTimeout - 1) / 100f)
                        ) to numCompositionsSinceTimeout.toInt().dp.toPx()
                    }
                }

                // A stroke is centred on the rectangle edge, so insetting by half its width keeps
                // it inside the bounds.
                val halfStroke = strokeWidth / 2
                val topLeft = Offset(halfStroke, halfStroke)
                val borderSize = Size(
                    size.width - strokeWidth,
                    size.height - strokeWidth
                )
                // Fill the whole area when the stroke would cover it anyway.
                val fillArea = strokeWidth * 2 > size.minDimension
                drawRect(
                    brush = SolidColor(color),
                    topLeft = if (fillArea) Offset.Zero else topLeft,
                    size = if (fillArea) size else borderSize,
                    style = if (fillArea) {
                        Fill
                    } else {
                        Stroke(strokeWidth)
                    }
                )
            }
        }
    }
}

/**
 * Adds a border around the modified element that changes color with recompositions.
 * - Blue: Composed once.
 * - Green: Recomposed twice.
 * - Yellow to Red: Recomposed more than twice.
 */
fun Modifier.recomposeHighlighter(): Modifier = this.then(recomposeModifier)

// Does nothing.
@Composable
fun LogCompositions(tag: String, msg: String) {
}
