/*
 * Renders a formation's offer-rate card in Compose: school and programme names, a half-circle
 * gauge with the rounded rate laid over it, a caption and an optional notice box.
 * OfferRateGaugeView reads the formation's nullable fields, treats a missing rate as 0 and passes
 * rate / 100 to ArcGaugeView. ArcGaugeView clamps that fraction and paints a grey track plus a
 * colour-graded progress arc behind a fixed 140 by 70 dp box. formatRateText turns the same rate
 * into the overlaid text. Nothing is remembered; every value is recomputed from the formation on
 * each recomposition.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.lerpColor

import kotlin.math.roundToInt

/**
 * Null school name, programme name or caption render as empty text lines, which keep their place
 * in the column rather than being skipped.
 */
@Composable
fun OfferRateGaugeView(formation: ParcoursupFormation) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = formation.schoolName.orEmpty(),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            color = Color.Black,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth()
        )
        Text(
            text = formation.name.orEmpty(),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            color = Color.Black,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth()
        )
        Column(
            modifier = Modifier.padding(top = 16.dp, bottom = 5.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(contentAlignment = Alignment.TopCenter) {
                // The rate is read as a percentage, so 75 becomes 0.75; the gauge clamps values
                // outside 0..100, while the text still shows the raw rounded number, e.g. 130
                // shows "+130%".
                ArcGaugeView(progress = (formation.offerRate ?: 0f) / 100f)
                // Box stacks its children, and the 40 dp top padding lowers the number into the
                // hollow of the 70 dp tall arc.
                Text(
                    text = formatRateText(formation.offerRate ?: 0f),
                    fontSize = 25.sp,
                    fontWeight = FontWeight.Bold,
                    color = AppTheme.alternateColor,
                    modifier = Modifier
                        .padding(top = 40.dp)
                        .align(Alignment.TopCenter)
                )
            }
            Spacer(modifier = Modifier.size(12.dp))
            Text(
                text = formation.offerRateLabel.orEmpty(),
                fontSize = 12.sp,
                fontStyle = FontStyle.Italic,
                color = Color.Black
            )
        }
        // The grey box is composed only when the message is non-null; an empty string still
        // produces an empty padded box.
        formation.noticeMessage?.let { noticeMessage ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 5.dp)
                    .background(
                        color = AppTheme.colorGrayWhite,
                        shape = RoundedCornerShape(16.dp)
                    )
                    .padding(14.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = noticeMessage,
                    fontSize = 12.sp,
                    fontStyle = FontStyle.Italic,
                    color = Color.Black,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

@Composable
fun ArcGaugeView(progress: Float) {
    val clamp = progress.coerceIn(0f, 1f)
    val lineWidth = 10.dp
    val startColor = Color(red = 0.98f, green = 0.45f, blue = 0.1f)
    val endColor = Color(red = 0.36f, green = 0.3f, blue = 0.98f)
    val backgroundColor = Color(red = 0.9f, green = 0.9f, blue = 0.9f, alpha = 1f)

    Box(
        modifier = Modifier
            .width(140.dp)
            .height(70.dp)
            .drawBehind {
                // The radius is inset by half the stroke so the stroke's outer edge stays inside
                // the width; at density 1 this gives 70 - 5 = 65 px.
                val radius = size.width / 2 - lineWidth.toPx() / 2
                val centerX = size.width / 2
                // At density 1 the center lands at 65 + 5 + 1 = 71 px, just below the 70 px bottom
                // edge, so the upper half circle fills the box with its top about 1 px below the
                // box's top.
                val centerY = radius + lineWidth.toPx() / 2 + 1
                val arcTopLeft = Offset(centerX - radius, centerY - radius)
                val arcSize = Size(radius * 2, radius * 2)

                // Compose angles grow clockwise from 3 o'clock, so starting at 180 and sweeping
                // 180 traces left, top, right.
                drawArc(
                    color = backgroundColor,
                    startAngle = 180f,
                    sweepAngle = 180f,
                    useCenter = false,
                    topLeft = arcTopLeft,
                    size = arcSize,
                    style = Stroke(width = lineWidth.toPx(), cap = StrokeCap.Round)
                )

                // Progress of 1 percent or less draws only the grey track.
                if (clamp > 0.01f) {
                    // Progress arc drawn as short segments so the color shifts along the gauge
                    val progressSweep = clamp * 180f
                    // One segment per whole degree: progress 0.5 gives 90 segments; coerceAtLeast
                    // keeps at least one segment.
                    val count = (clamp * 180).toInt().coerceAtLeast(1)
                    for (index in 0 until count) {
                        // t is the end fraction of this segment, so the gradient stretches over
                        // the drawn part only and the final segment always gets endColor, whatever
                        // the progress.
                        val t = (index + 1).toFloat() / count.toFloat()
                        val color = lerpColor(startColor, endColor, t)
                        // Start and end are both fractions of the same total sweep, so consecutive
                        // segments meet exactly, each spanning progressSweep / count, e.g. 90 / 90
                        // = 1 degree.
                        val startAngle = 180f + (index.toFloat() / count.toFloat()) * progressSweep
                        val sweep = 180f + t * progressSweep - startAngle
                        if (sweep > 0f) {
                            drawArc(
                                color = color,
                                startAngle = startAngle,
                                sweepAngle = sweep,
                                useCenter = false,
                                topLeft = arcTopLeft,
                                size = arcSize,
                                style = Stroke(width = lineWidth.toPx(), cap = StrokeCap.Round)
                            )
                        }
                    }
                }
            }
    )
}

/**
 * roundToInt rounds half up and the "+" is added only for positive results: 42.6 gives "+43%", 0.4
 * gives "0%", -3.2 gives "-3%".
 */
private fun formatRateText(rate: Float): String {
    val rounded = rate.roundToInt()
    val prefix = if (rounded > 0) "+" else ""
    return "$prefix$rounded%"
}
