/*
 * Draws a horizontal bar of grade ranges, each segment as wide as its share of students, with
 * grade ticks below it. When a user grade is given, it also draws a dashed marker on the bar and a
 * speech bubble above it showing that grade. ChartAreaSectionView computes the segment proportions
 * and hands them to ChartArea, which renders the bar, the marker and TicksRow. DashedMarker
 * reports its pixel x through a callback into state that positions the bubble. The marker and the
 * bubble both place the grade with gradeRatioWithinSegments over the same normalized fractions, so
 * they agree. Several positions settle only after a first layout pass, because they depend on
 * widths measured with onGloballyPositioned.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation.AcceptanceAverageGrade
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.core.utils.dpToPx
import com.jaldevan.balthazar.android.ui.core.utils.pxToDp
import com.jaldevan.jaldevan.R

@Composable
fun ChartAreaSectionView(acceptanceAverageGrades: List<AcceptanceAverageGrade>, userGrade: Float? = null) {
    val totalStudentCount = acceptanceAverageGrades.sumOf { it.studentCount }
    // Each share is studentCount divided by the total: counts 1 and 3 give 0.25 and 0.75. The
    // result is recomputed only when the list changes.
    val proportions = remember(acceptanceAverageGrades) {
        val p = acceptanceAverageGrades.map { it.weight(totalStudentCount) }
        // When no share exceeds 0.0001, for example when every student count is zero, each segment
        // gets weight 1 so the bar still splits evenly instead of drawing nothing.
        if (p.any { it > 0.0001f }) p else List(acceptanceAverageGrades.size) { 1f }
    }

    // Pixel x of the marker inside the padded bar, written by DashedMarker's callback. It is null
    // until the first layout, so the bubble is not drawn in the first frame.
    var userGradeXPx by remember { mutableStateOf<Float?>(null) }
    // Holds the measured width of the bubble's own box, which is set below, not the bar's width.
    // It is 0 until that box has been measured.
    var chartAreaWidthPx by remember { mutableStateOf(0) }

    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(top = if (userGrade == null) 6.dp else 0.dp)) {
        Column(modifier = Modifier.fillMaxWidth()) {
            if(userGrade != null) {
                // space for speech bubble
                Spacer(modifier = Modifier.height(85.dp))
            }
            ChartArea(
                items = acceptanceAverageGrades,
                widthFractions = proportions,
                userGrade = userGrade,
                onDashedXPositionChanged = { xPx -> userGradeXPx = xPx }
            )
        }
        val x = userGradeXPx
        if (userGrade != null && x != null) {
            // Applies the same normalization as ChartArea, so this ratio matches the one
            // DashedMarker is drawn at.
            val normalizedProportions = remember(proportions) {
                val sum = proportions.sum().coerceAtLeast(0.0001f)
                proportions.map { it / sum }
            }
            val ratio = gradeRatioWithinSegments(userGrade, acceptanceAverageGrades, normalizedProportions)
            // Grades in the left half get a bubble that extends rightward from the marker with its
            // tail on the left. Otherwise the bubble ends at the marker with its tail on the
            // right.
            val isLeft = ratio < 0.5f
            // Adds ChartArea's 40dp horizontal padding, because x is measured from the padded
            // bar's start; the sum is the marker's x inside this Box.
            val marginPx = dpToPx(LocalContext.current, 40f) + x
            // In the right-side case the bubble width is subtracted so the right edge, where the
            // tail is drawn, sits on the marker. In the first frame that width is 0, so the bubble
            // starts at the marker and shifts once it has been measured.
            val bubbleLeftDp = pxToDp((if (isLeft) marginPx else (marginPx - chartAreaWidthPx)).toInt())

            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = bubbleLeftDp, y = 0.dp)
                    .onGloballyPositioned { coordinates ->
                        chartAreaWidthPx = coordinates.size.width
                    }
            ) {
                SpeechBubbleView(
                    legend = stringResource(R.string.parcoursup_formation_acceptanceAverageGrades_yourGrade),
                    text = "${FormatUtils.averageGradeFormatter.format(userGrade)}/20",
                    tailSide = if (isLeft) TailSide.LEFT else TailSide.RIGHT
                )
            }
        }
    }
}

/**
 * The 40dp inset on each side must stay in step with the 40dp that ChartAreaSectionView adds when
 * placing the bubble.
 */
@Composable
private fun ChartArea(items: List<AcceptanceAverageGrade>, widthFractions: List<Float>, userGrade: Float?, onDashedXPositionChanged: (Float) -> Unit = {}) {
    // Renormalizes so the fractions sum to 1; for example, the even fallback of n ones becomes 1/n
    // each. The sum is clamped to avoid dividing by zero on an empty or all-zero list.
    val normalizedFractions = remember(widthFractions) {
        val sum = widthFractions.sum().coerceAtLeast(0.0001f)
        widthFractions.map { it / sum }
    }
    Column(Modifier
            .fillMaxWidth()
            .padding(horizontal = 40.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {

        // Bar
        val barHeight = 60.dp
        Box(Modifier
            .fillMaxWidth()
            .height(barHeight)
            .background(Color.Transparent)) {
            Row(Modifier.fillMaxWidth()) {
                normalizedFractions.forEachIndexed { index, weight ->
                    val shape = when {
                        // A single segment gets all four corners rounded.
                        normalizedFractions.size == 1 -> RoundedCornerShape(16.dp)
                        // Corners are chosen by list position, so only index 0 and the last index
                        // are rounded.
                        index == 0 -> RoundedCornerShape(topStart = 16.dp, bottomStart = 16.dp)
                        index == normalizedFractions.size - 1 -> RoundedCornerShape(topEnd = 16.dp, bottomEnd = 16.dp)
                        else -> RoundedCornerShape(0.dp)
                    }
                    // Compose Row weights must be positive, so zero-share segments are skipped and
                    // take no width. Colors cycle through SEGMENT_COLORS by index.
                    if (weight > 0f) {
                        Box(Modifier
                            .weight(weight)
                            .fillMaxWidth()
                            .height(barHeight)
                            .background(SEGMENT_COLORS[index % SEGMENT_COLORS.size], shape))
                    }
                }
            }

            // The marker box overlays the segments in the same Box, so its width is measured
            // against the full bar.
            if(userGrade != null) {
                val dashedRatio = gradeRatioWithinSegments(userGrade, items, normalizedFractions)
                // Exact float equality: the dash is hidden only when the grade equals some
                // segment's min or max. The marker still reports its x, so the bubble is still
                // placed.
                val isUserGradeIntoClosedInterval = items.flatMap { listOf(it.min, it.max) }.contains(userGrade)
                DashedMarker(ratio = dashedRatio, isDashHidden = isUserGradeIntoClosedInterval, onDashedXPositionChanged = onDashedXPositionChanged)
            }
        }

        // Ticks aligned at segment boundaries
        TicksRow(items = items, ratios = normalizedFractions)
    }
}

/**
 * An invisible box spanning ratio of the bar's width; its right edge is the marker position.
 */
@Composable
private fun DashedMarker(
    ratio: Float,
    isDashHidden: Boolean,
    onDashedXPositionChanged: (Float) -> Unit = {}
) {
    val barHeight = 60.dp
    val container = Modifier
        .fillMaxWidth(ratio)
        .height(barHeight)
        .onGloballyPositioned { coordinates ->
            // Report the right edge of the filled part (where the dash is drawn)
            val rightEdgeX = coordinates.size.width.toFloat()
            // Runs on every layout pass, so the parent's state follows any resize of the bar.
            onDashedXPositionChanged(rightEdgeX)
        }
        .then(
            if(!isDashHidden) {
                Modifier.drawBehind {
                    val w = size.width
                    val h = size.height
                    // 6px dashes and 4px gaps starting at phase 0, drawn as a 2px line down the
                    // box's right edge.
                    val dash = PathEffect.dashPathEffect(floatArrayOf(6f, 4f), 0f)
                    drawLine(
                        color = Color.White.copy(alpha = 0.9f),
                        start = Offset(w, 0f),
                        end = Offset(w, h),
                        strokeWidth = 2f,
                        pathEffect = dash
                    )
                }
            } else { Modifier }
        )

    Box(modifier = container)
}

@Composable
private fun TicksRow(items: List<AcceptanceAverageGrade>, ratios: List<Float>) {
    // Computed once per items list; a change in ratios alone does not rebuild it.
    val labels = remember(items) { buildTickTexts(items, ratios) }

    var rowWidthPx by remember { mutableStateOf(0) }
    var labelWidths by remember { mutableStateOf(mapOf<Int, Int>()) }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(24.dp)
            .onGloballyPositioned { coordinates ->
                rowWidthPx = coordinates.size.width
            }
    ) {
        // Labels wait for the row width, because every tick x is a fraction of it.
        if (rowWidthPx > 0) {
            labels.forEachIndexed { index, entry ->
                val (text, ratio) = entry
                // For example, a width of 400px and a ratio of 0.25 put the tick at 100px.
                val tickX = (rowWidthPx * ratio).toInt()
                val widthForIndex = labelWidths[index] ?: 0
                // Centres the label on its tick using its measured width. A label not yet measured
                // (width 0) starts at the tick and recentres after its first layout. The labels at
                // 0 and 1 reach half outside the row.
                val startX = pxToDp(tickX - widthForIndex / 2)
                // Each measurement replaces the map, which triggers a recomposition with the new
                // width.
                Text(text = text,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .offset(x = startX, y = 0.dp)
                        .onGloballyPositioned { coordinates ->
                            labelWidths = labelWidths + (index to coordinates.size.width)
                        },
                    color = Color.Black,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * The text and its padding set the bubble's width; the 50dp height includes the tail.
 */
@Composable
private fun SpeechBubbleView(legend: String?, text: String, tailSide: TailSide = TailSide.RIGHT, modifier: Modifier = Modifier) {
    val context = LocalContext.current

    val fillColors = listOf(Color(0.62f, 0.52f, 0.98f), Color(0.35f, 0.3f, 0.98f))
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        if(legend != null) {
            Text(text = legend, modifier = Modifier.padding(bottom = 10.dp), fontSize = 12.sp)
        }
        Box(modifier = modifier
            .height(50.dp)
            .background(Color.Transparent)
            .drawBehind {
                val r = dpToPx(context, 16f).toFloat()
                val tailW = dpToPx(context, 6f).toFloat()
                val tipW = dpToPx(context, 6f).toFloat()
                val w = size.width
                val h = size.height
                // The rounded body takes the height minus the tail, and the tail fills the bottom
                // tailW pixels.
                val bodyH = h - tailW
                val path = Path().apply {
                    when (tailSide) {
                        // Clockwise from the top-left: rounded top-right corner, straight down the
                        // right edge to h, back in by tipW, along the bottom, then a rounded
                        // bottom-left corner. The tail corner itself stays square.
                        TailSide.RIGHT -> {
                            // tail points down from the bottom-right corner
                            moveTo(r, 0f)
                            lineTo(w - r, 0f)
                            quadraticTo(w, 0f, w, r)
                            lineTo(w, bodyH)
                            lineTo(w, h)
                            lineTo(w - tipW, bodyH)
                            lineTo(r, bodyH)
                            quadraticTo(0f, bodyH, 0f, bodyH - r)
                            lineTo(0f, r)
                            quadraticTo(0f, 0f, r, 0f)
                            close()
                        }
                        // Mirror image: the bottom-right corner is rounded, and the tail drops
                        // from (tipW, bodyH) to (0, h) at the left edge.
                        TailSide.LEFT -> {
                            // tail points down from the bottom-left corner
                            moveTo(r, 0f)
                            lineTo(w - r, 0f)
                            quadraticTo(w, 0f, w, r)
                            lineTo(w, bodyH - r)
                            quadraticTo(w, bodyH, w - r, bodyH)
                            lineTo(tipW, bodyH)
                            lineTo(0f, h)
                            lineTo(0f, bodyH)
                            lineTo(0f, r)
                            quadraticTo(0f, 0f, r, 0f)
                            close()
                        }
                    }
                }
                // The gradient runs left to right across the full width between the two fill
                // colors.
                drawPath(path = path, brush = Brush.linearGradient(colors = fillColors, start = Offset(0f, 0f), end = Offset(w, 0f)))
            }, contentAlignment = Alignment.Center) {
            Text(text = text, modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp), color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
        }
    }
}

/**
 * Produces items.size + 1 ticks: the first min at 0, each later segment's min at the cumulative
 * ratio before it, and the last max at 1. Ranges 8–10 and 10–14 with ratios 0.25 and 0.75 give
 * ticks at 0, 0.25 and 1, built from 8, 10 and 14. A missing min defaults to 0 and a missing last
 * max to 20.
 */
private fun buildTickTexts(items: List<AcceptanceAverageGrade>, ratios: List<Float>): List<Pair<String, Float>> {
    if (items.isEmpty()) return emptyList()
    val ticks = mutableListOf<Pair<String, Float>>()
    var acc = 0f
    // Start at 0
    ticks.add(tickText(items[0].min ?: 0f) to 0f)
    // Internal boundaries
    for (i in 0 until items.lastIndex) {
        acc += ratios[i]
        ticks.add(tickText(items[i + 1].min ?: 0f) to acc)
    }
    // End of the bar
    ticks.add(tickText(items.last().max ?: 20f) to 1f)
    return ticks
}

/**
 * A zero total yields 0 instead of dividing by zero, which leaves the even fallback to the caller.
 */
private fun AcceptanceAverageGrade.weight(totalStudentCount: Int): Float =
    if (totalStudentCount > 0) studentCount.toFloat() / totalStudentCount else 0f

/**
 * Maps a grade to a 0–1 position along the bar by linear interpolation inside the segment that
 * holds it, with segments of unequal width. It reads ratios by item index, so ratios must be at
 * least as long as items.
 */
private fun gradeRatioWithinSegments(grade: Float, items: List<AcceptanceAverageGrade>, ratios: List<Float>): Float {
    if (items.isEmpty()) return 0f
    val overallMin = items.first().min ?: 0f
    val overallMax = items.last().max ?: 20f
    // Grades at or beyond the first min or the last max clamp to the bar's ends, so the marker
    // never leaves the bar.
    if (grade <= overallMin) return 0f
    if (grade >= overallMax) return 1f

    var acc = 0f
    for (i in items.indices) {
        val segMin = items[i].min ?: 0f
        val segMax = items[i].max ?: 20f
        val segW = ratios[i]
        // A grade that falls in a gap between segments snaps to the start of the next segment.
        if (grade < segMin) return acc
        if (grade <= segMax) {
            // The clamped span avoids dividing by zero when min equals max. Example with segments
            // 8–10 (0.25) and 10–14 (0.75) and a grade of 12: the first segment is passed, so acc
            // is 0.25. Then frac = (12−10)/4 = 0.5, and the result is 0.25 + 0.5×0.75 = 0.625.
            val frac = (grade - segMin) / (segMax - segMin).coerceAtLeast(0.0001f)
            return acc + frac * segW
        }
        acc += segW
    }
    return 1f
}
