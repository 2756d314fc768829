/*
 * Draws circular progress rings in three forms: Material's indicator filled to a clamped whole
 * percentage, a Canvas ring with a gradient stroke over a flat track, and a gradient arc that
 * turns endlessly. The themed and alternate-colour variants only choose colours and sizes, then
 * pass everything to ColoredCircularProgressIndicator. Both Canvas rings inset their arcs by half
 * the stroke width so the stroke stays inside the bounds, and both use the sweep gradient from
 * gradientBrush.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

/**
 * A ring filled to a whole percentage (0 to 100, clamped) in the given colour over its track.
 */
@Composable
fun ColoredCircularProgressIndicator(
    modifier: Modifier = Modifier,
    completionPercent: Int,
    color: Color,
    backgroundColor: Color = color.copy(alpha = 0.2f),
    size: Dp = 40.dp,
    strokeWidth: Dp = 4.dp
) {
    // The lambda turns the whole percentage into the 0..1 fraction the Material indicator expects:
    // 37 gives 0.37f, 150 is clamped to 100 and gives 1f, and -5 gives 0f.
    CircularProgressIndicator(
        progress = { completionPercent.coerceIn(0, 100) / 100f },
        modifier = modifier.size(size),
        color = color,
        trackColor = backgroundColor,
        strokeWidth = strokeWidth,
        strokeCap = StrokeCap.Round
    )
}

/**
 * ColoredCircularProgressIndicator in the theme colour; progress is a whole percentage.
 */
@Composable
fun ThemedCircularProgressIndicator(modifier: Modifier = Modifier, progress: Int, size: Dp = 40.dp, strokeWidth: Dp = 4.dp) {
    // The track colour is left to its default, the theme colour at 20 percent alpha.
    ColoredCircularProgressIndicator(modifier, progress, AppTheme.themedComponentColor, size = size, strokeWidth = strokeWidth)
}

/**
 * ColoredCircularProgressIndicator in the alternate colour; progress is a whole percentage.
 */
@Composable
fun AlternateColorCircularProgressIndicator(modifier: Modifier = Modifier, progress: Int, strokeWidth: Dp = 4.dp, size: Dp = 24.dp) {
    // The arguments are positional, so they follow ColoredCircularProgressIndicator's order: the
    // light shade becomes the track, then size, then strokeWidth. This function declares
    // strokeWidth before size, so the two must not be swapped here.
    ColoredCircularProgressIndicator(modifier, progress, AppTheme.alternateColor, AppTheme.alternateLightColor, size, strokeWidth)
}

/**
 * The gradient starts and ends on the same colour, so the sweep shows no seam where 360 degrees
 * meets 0. A new Brush is built on each draw.
 */
private fun gradientBrush(): Brush = Brush.sweepGradient(listOf(Color(0xFF6048FD), Color(0xFFF66929), Color(0xFF6048FD)))

/**
 * A ring drawn from the start angle over percentage (0 to 100) of the circle with a gradient
 * stroke, over a track in progressColor.
 */
@Composable
fun GradientCircularProgressIndicator(
    modifier: Modifier = Modifier,
    size: Dp = 40.dp,
    percentage: Float,
    strokeWidth: Dp = 4.dp,
    progressColor: Color = Color(0xFFE2E2E2)
) {
    Canvas(modifier = modifier.size(size)) {
        val stroke = strokeWidth.toPx()
        // An arc drawn on the full bounds would put half its stroke outside them. Shrinking the
        // rectangle by one stroke and offsetting it by half a stroke keeps it inside. For example,
        // a 40 dp box with a 4 dp stroke gives a 36 dp arc rectangle starting at 2 dp.
        val arcSize = Size(this.size.width - stroke, this.size.height - stroke)
        val topLeft = Offset(stroke / 2, stroke / 2)
        // The track is a full 360-degree circle drawn with the default cap, since it closes on
        // itself.
        drawArc(progressColor, 0f, 360f, false, topLeft, arcSize, style = Stroke(stroke))
        // The sweep starts at 0 degrees and grows with percentage, which here runs from 0 to 100
        // rather than 0 to 1. For example, 25 gives 90 degrees and 80 gives 288.
        drawArc(gradientBrush(), 0f, 360f * percentage.coerceIn(0f, 100f) / 100f, false, topLeft, arcSize,
            style = Stroke(stroke, cap = StrokeCap.Round))
    }
}

/**
 * A gradient ring arc turning endlessly, for waits of unknown length.
 */
@Composable
fun GradientIndeterminateCircularProgressIndicator(modifier: Modifier = Modifier, size: Dp = 40.dp, strokeWidth: Dp = 4.dp) {
    // Rotation rises linearly from 0 to 360 over each second, then restarts at 0. This looks
    // seamless because 0 and 360 degrees are the same angle.
    val rotation by rememberInfiniteTransition(label = "gradientIndeterminate").animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(1000, easing = LinearEasing), RepeatMode.Restart),
        label = "rotation"
    )
    Canvas(modifier = modifier.size(size)) {
        val stroke = strokeWidth.toPx()
        // A fixed 270-degree arc starts at the current rotation, so the 90-degree gap turns with
        // it. It uses the same half-stroke inset as the determinate ring.
        drawArc(gradientBrush(), rotation, 270f, false, Offset(stroke / 2, stroke / 2),
            Size(this.size.width - stroke, this.size.height - stroke), style = Stroke(stroke, cap = StrokeCap.Round))
    }
}
