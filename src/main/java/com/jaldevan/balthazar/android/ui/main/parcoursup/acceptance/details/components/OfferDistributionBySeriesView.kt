/*
 * Renders a card with a header and a donut pie chart of positive rate values beside a colour-keyed
 * legend of item names. Items whose rate is null or not above zero are dropped first, and nothing
 * is drawn if none remain. One flag, computed per composition, decides whether value labels sit
 * outside the slices; it sets the chart's height and extra offsets and the renderer and label
 * settings chosen in updateChart. Slices and legend both take colours from getColorsForCount with
 * the same count, so each legend row matches the slice at its index.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import unnamed.CollisionAvoidancePieChartRenderer

@Composable
fun OfferDistributionBySeriesView(
    rateItems: List<ParcoursupFormation.AcceptanceValue>
) {
    // Elvis binds tighter than the comparison, so this reads (rate ?: 0f) > 0f and a null rate is
    // dropped like a zero one.
    val validItems = rateItems.filter { it.rate ?: 0f > 0f }

    if (validItems.isEmpty()) return

    // Values are drawn outside the slices when several slices are small
    val showValuesTextOutsideSlide = validItems.count { it.rate ?: 0f < 7f } > 1 ||
            validItems.any { it.rate ?: 0f < 4f }


    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 6.dp, bottom = 18.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Box(
                modifier = Modifier
                    .size(25.dp)
                    .background(AppTheme.colorGrayWhite, RoundedCornerShape(6.dp)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_graduation_cap),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.Black
                )
            }
            Text(
                text = stringResource(id = com.jaldevan.jaldevan.R.string.parcoursup_formation_offerDistributionBySeries_title),
                modifier = Modifier.weight(1f),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // Content Box
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFF7F7F7), RoundedCornerShape(24.dp))
                .padding(22.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(22.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Chart
                AndroidView(
                    factory = { context ->
                        PieChart(context).apply {
                            description.isEnabled = false
                            legend.isEnabled = false
                            isRotationEnabled = false
                            // Tapping still highlights a slice, but selectionShift is set to zero
                            // in updateChart, so the slice does not move outward.
                            isHighlightPerTapEnabled = true
                            setBackgroundColor(android.graphics.Color.TRANSPARENT)
                            // The hole is 48 percent of the radius, which turns the pie into a
                            // ring. The zero transparent circle removes the translucent band
                            // around the hole.
                            holeRadius = 48f
                            transparentCircleRadius = 0f
                            if (showValuesTextOutsideSlide) {
                                // Extra space above and below leaves room for labels drawn outside
                                // the ring. The view is also made taller to match.
                                setExtraOffsets(0f, 10f, 0f, 10f)
                            }
                        }
                    },
                    modifier = Modifier
                        .width(180.dp)
                        .height(if (showValuesTextOutsideSlide) 220.dp else 180.dp),
                    update = { chart ->
                        updateChart(chart, validItems, showValuesTextOutsideSlide)
                    }
                )

                // Legend
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // The colour list has exactly one entry per item, so the modulo below leaves
                    // each index unchanged and the legend order matches the slice order.
                    val colors = getColorsForCount(validItems.size)

                    validItems.forEachIndexed { index, item ->
                        LegendItem(
                            name = item.name,
                            color = colors[index % colors.size]
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun LegendItem(
    name: String,
    color: Color
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Box(
            modifier = Modifier
                .size(8.dp)
                .background(color, RoundedCornerShape(4.dp))
        )
        // AutoSizeText is used so that long names fit the space left beside the chart.
        AutoSizeText(
            text = name,
            color = Color(0xFF1F1F1F),
            fontSize = 12.sp
        )
    }
}

/**
 * Rebuilds the whole data set on each call and swaps in the collision-avoiding renderer only when
 * labels go outside.
 */
private fun updateChart(
    chart: PieChart,
    items: List<ParcoursupFormation.AcceptanceValue>,
    showValuesTextOutsideSlide: Boolean
) {
    // Entries have no labels and keep the order of items, so slice i takes colour i from the lists
    // below.
    val entries = items.map {
        PieEntry(it.rate ?: 0f)
    }
    val colors = getColorsForCount(items.size)
    val colorInt = colors.map { it.toAndroidColor() }
    // getFont returns a nullable Typeface. The result is passed to both the renderer and the value
    // text.
    val fontSemiBold = ResourcesCompat.getFont(chart.context, com.jaldevan.jaldevan.R.font.font_semi_bold)

    if (showValuesTextOutsideSlide) {
        val renderer = CollisionAvoidancePieChartRenderer(
            chart, chart.animator, chart.viewPortHandler, true, fontSemiBold
        )
        chart.renderer = renderer
    }

    val dataSet = PieDataSet(entries, "").apply {
        this.colors = colorInt
        sliceSpace = 0f
        // Slices sit flush with no gaps, and a highlighted slice is not pushed outward.
        selectionShift = 0f
        valueTextSize = 12f
        // PercentValueFormatter decides how each value is written on or beside its slice.
        valueFormatter = PercentValueFormatter()
        valueTypeface = fontSemiBold

        if (showValuesTextOutsideSlide) {
            setDrawValues(false)
            // Each outside label takes the colour of its slice.
            setValueTextColors(colorInt) // Match colors
            xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
            yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE

            // The connector lines run from the slice edge outward; their length varies per slice
            // and they take the slice colour.
            valueLinePart1Length = 0.7f
            valueLinePart2Length = 0.8f
            isValueLineVariableLength = true
            isUsingSliceColorAsValueLineColor = true
            valueLinePart1OffsetPercentage = 105f
        } else {
            // With labels inside the slices, white text is drawn over the coloured fill.
            valueTextColor = android.graphics.Color.WHITE
        }
    }

    chart.data = PieData(dataSet)
    // The chart must recompute its values after new data is set, and invalidate then asks the view
    // to redraw, since Compose does not redraw an AndroidView on its own.
    chart.notifyDataSetChanged()
    chart.invalidate()
}

private val CHART_COLORS = listOf(
    Color(0xFFB098F6),
    Color(0xFF9ED2FF),
    Color(0xFF0F2A3C),
    Color(0xFF6497BF)
)

private fun getColorsForCount(count: Int): List<Color> {
    // Example: count 3 gives the first three colours, and count 6 cycles through indices 0, 1, 2,
    // 3, 0, 1.
    return if (count <= CHART_COLORS.size) {
        CHART_COLORS.take(count)
    } else {
        (0 until count).map {
            CHART_COLORS[it % CHART_COLORS.size]
        }
    }
}

/**
 * Compose stores each channel as a float from 0 to 1. Scaling by 255 and truncating gives the
 * 0–255 integers that argb expects, so 1.0 maps to 255.
 */
private fun Color.toAndroidColor(): Int {
    return android.graphics.Color.argb(
        (alpha * 255).toInt(),
        (red * 255).toInt(),
        (green * 255).toInt(),
        (blue * 255).toInt()
    )
}
