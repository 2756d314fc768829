/*
 * Draws one page of coaching statistics as a combined chart: bars of study time, plus a dashed
 * goal line for weekly data. newInstance stores a CoachingStatsResult in the fragment arguments.
 * onViewCreated first resolves the colour fields, then reads the result back and passes it to
 * displayBarCharts. displayBarCharts builds the axis labels and configures the axes. It merges the
 * bars from generateStudyTimeBarData with the optional line from generateGoalLineData, scrolls to
 * the newest bar and fills the objective legend. The colours must be resolved before
 * displayBarCharts runs, because generateStudyTimeBarData reads them.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.stats.EnumStatPeriodicity
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.views.charts.YMarkerView
import com.jaldevan.balthazar.android.utils.UIUtils
import com.jaldevan.balthazar.android.utils.WordUtils

import io.github.inflationx.calligraphy3.TypefaceUtils

import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale

import kotlinx.android.synthetic.main.item_pager_combined_charts.*

import org.joda.time.LocalDateTime

class CoachingChartPagerFragment : Fragment() {

    companion object {
        /**
         * Key under which newInstance stores the result and onViewCreated reads it back.
         */
        private const val EXTRA_RESULT = "EXTRA_RESULT"
        /**
         * Caps the visible x range and scales bar width down when there are fewer entries than
         * this.
         */
        private const val MAX_VISIBLE_BARS = 7
        private const val COLOR_GOAL_LINE = "#707070"

        /**
         * Passing the result through arguments rather than a field lets the fragment framework
         * restore it when the fragment is recreated.
         */
        fun newInstance(coachingStatsResult: CoachingStatsResult): CoachingChartPagerFragment {
            val args = Bundle()
            args.putParcelable(EXTRA_RESULT, coachingStatsResult)
            val fragment = CoachingChartPagerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * These colours stay 0 until onViewCreated fills them, so bar data must not be built before
     * that.
     */
    private var colorGoalNotReached: Int = 0
    private var colorGoalReached: Int = 0
    private var colorChartBackground: Int = 0
    /**
     * The formatters use the device default locale, so month and weekday labels follow the user's
     * language.
     */
    private val monthFormat = SimpleDateFormat("MMM", Locale.getDefault())
    private val dayOfWeekFormat = SimpleDateFormat("EEE", Locale.getDefault())
    private val dayFormat = SimpleDateFormat("dd/MM", Locale.getDefault())


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.item_pager_combined_charts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        colorGoalReached = ContextCompat.getColor(requireContext(), R.color.colorProgressCorrect)
        colorGoalNotReached = ContextCompat.getColor(requireContext(), R.color.colorProgressIncorrect)
        colorChartBackground = ContextCompat.getColor(requireContext(), R.color.pale_grey)

        // If the argument is missing, nothing is drawn and the chart keeps its empty layout state.
        val result = arguments?.getParcelable<CoachingStatsResult>(EXTRA_RESULT)
        result?.apply {
            displayBarCharts(this)
        }
    }

    /**
     * Draw historical bar charts
     */
    private fun displayBarCharts(result: CoachingStatsResult) {

        val fontMedium = TypefaceUtils.load(requireContext().assets, requireContext().getString(R.string.fontAvenirHeavy))

        // These entries are only used to find the last x position for the final scroll.
        val barEntries = ArrayList<BarEntry>()
        val xAxisValues = ArrayList<String>()
        var totalIndex = 0
        // xValues and yValues are read in parallel by index, so yValues needs at least as many
        // elements as xValues. Each y value is truncated by toInt, so 45.7 becomes 45.
        result.xValues.forEach { date ->
            val yValue = result.yValues[totalIndex].toInt()
            barEntries.add(BarEntry(totalIndex.toFloat(), yValue.toFloat()))

            // Weekly labels are the short week unit over the Joda week-of-weekyear number. Monthly
            // labels are the abbreviated month with its first letter upper-cased. Daily labels are
            // a weekday cut to two letters with dots removed, over dd/MM. Any other periodicity
            // adds no label, so the formatter shows "" at that index.
            if (EnumStatPeriodicity.WEEK == result.periodicity) {
                val weekString = getString(R.string.common_unit_time_week_short)
                val localdatetimeOfDate = LocalDateTime.fromDateFields(date)
                xAxisValues.add("$weekString\n${localdatetimeOfDate.weekOfWeekyear}")
            } else if (EnumStatPeriodicity.MONTH == result.periodicity) {
                xAxisValues.add(WordUtils.upperCaseFirstLetters(monthFormat.format(date)))
            } else if (EnumStatPeriodicity.DAY == result.periodicity) {
                val dayOfWeek = dayOfWeekFormat.format(date).replace(".", "")
                val displayedDayOfWeek = if (dayOfWeek.length > 2) dayOfWeek.substring(0, 2) else dayOfWeek
                xAxisValues.add("${WordUtils.capitalize(displayedDayOfWeek)}\n${dayFormat.format(date)}")
            }

            totalIndex++
        }

        // Highest goal as an int, or 0 when there are no goals, since Collections.max throws on an
        // empty list.
        val maxW = if (result.goalValues.isNotEmpty()) Collections.max(result.goalValues).toInt() else 0

        //X Axis
        val xAxis = combined_chart.xAxis
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // A granularity of 1 gives one label per integer index, matching the bar x positions.
        xAxis.granularity = 1f
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // getOrElse yields an empty label for any index with no entry, such as positions
                // in the padding added below.
                return xAxisValues.getOrElse(value.toInt()) { "" }
            }
        }
        xAxis.textColor = ContextCompat.getColor(requireContext(), R.color.greyish_4)
        xAxis.textSize = 9f
        xAxis.typeface = fontMedium

        //Left Axis
        val leftAxis = combined_chart.axisLeft
        leftAxis.setDrawGridLines(true)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setDrawAxisLine(false)
        leftAxis.zeroLineColor = Color.TRANSPARENT
        leftAxis.textColor = ContextCompat.getColor(requireContext(), R.color.greyish_4)
        leftAxis.textSize = 9f
        leftAxis.gridColor = colorChartBackground
        leftAxis.axisMinimum = 0f
        leftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Rounds the axis value and appends the short minute unit; the marker below reuses
                // this formatter.
                return "${Math.round(value)} ${getString(R.string.common_unit_time_min_short)}"
            }
        }
        leftAxis.typeface = fontMedium

        // Set max value of Y axis
        val maxY = result.yValues.fold(0) { acc, i -> if (i.toInt() > acc) i.toInt() else acc }
        leftAxis.axisMaximum = (Math.max(maxY, maxW) + 2).toFloat()

        //Right Axis
        val rightAxis = combined_chart.axisRight
        rightAxis.isEnabled = false

        val combinedData = CombinedData()

        //Bar chart data
        combinedData.setData(generateStudyTimeBarData(result))

        // The goal line is added only for weekly data where at least one goal is positive.
        if (EnumStatPeriodicity.WEEK == result.periodicity) {
            if (result.goalValues.any { it.toInt() > 0 }) {
                //Goal line data
                combinedData.setData(generateGoalLineData(result))
            }
        }

        combined_chart.data = combinedData

        //Legend
        val l = combined_chart.legend
        l.isEnabled = false

        combined_chart.description.isEnabled = false
        combined_chart.isHighlightFullBarEnabled = false
        combined_chart.isDragEnabled = true
        combined_chart.isScaleEnabled = false
        combined_chart.setPinchZoom(false)

        //Data label styles
        combinedData.setValueTypeface(fontMedium)

        // Bars grow vertically over 2000 ms.
        combined_chart.animateY(2000)

        // Add Spacing on X Axis
        xAxis.axisMaximum = combinedData.xMax + 0.5f
        combined_chart.xAxis.spaceMin = 0.5f

        combined_chart.invalidate()

        // Marker on charts click
        combined_chart.data.isHighlightEnabled = true
        // The tap marker formats values with the left axis formatter, so it reads in the same
        // minute units as the axis.
        val yAxisChartMarkerView = YMarkerView(context, combined_chart.axisLeft.valueFormatter)
        combined_chart.marker = yAxisChartMarkerView

        // Zoom
        combined_chart.setVisibleXRangeMaximum(MAX_VISIBLE_BARS.toFloat())
        if (barEntries.isNotEmpty()) {
            combined_chart.moveViewToX(barEntries[barEntries.size - 1].x)
        }

        // Legend for objectif
        drawObjectiveLegend(result)
    }

    /**
     * The legend is filled only when the fragment is attached and the weekly objective is
     * positive; otherwise txt_legend keeps its layout content.
     */
    private fun drawObjectiveLegend(result: CoachingStatsResult) {
        if (context != null && result.currentObjectiveMinutesPerWeek > 0) {
            val dashIcon = ContextCompat.getDrawable(requireContext(), R.drawable.shape_dashed_line)
            // setCompoundDrawables uses the drawable's own bounds, so they are set explicitly to
            // 25dp by 4dp.
            dashIcon?.setBounds(0, 0, UIUtils.dpToPx(context, 25), UIUtils.dpToPx(context, 4))
            // Dashed strokes in shape drawables are not rendered with hardware acceleration, so
            // this view uses a software layer.
            txt_legend.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            txt_legend.setCompoundDrawables(dashIcon, null, null, null)
            if (!TextUtils.isEmpty(result.currentObjectiveLabel)) {
                txt_legend.text = "${getString(R.string.coachingScreen_goalSheet_title_text)} : ${result.currentObjectiveLabel}"
            } else {
                txt_legend.text = getString(R.string.coachingScreen_goalSheet_title_text)
            }
        }
    }

    /**
     * Generate time of study bar data
     */
    private fun generateStudyTimeBarData(result: CoachingStatsResult): BarData {
        val valuesBarChart = ArrayList<BarEntry>()
        val colors = mutableListOf<Int>()

        var totalIndex = 0
        result.xValues.forEach { _ ->
            val yValue = result.yValues[totalIndex].toInt()

            // A bar gets the not-reached colour when the periodicity is neither DAY nor MONTH, its
            // value is below the goal at the same index, and the weekly objective is at least 1.
            // Example: weekly data with 40 minutes against a goal of 60 is not reached, while the
            // same values with DAY periodicity count as reached. Bars beyond the end of goalValues
            // always get the not-reached colour.
            if (totalIndex <= result.goalValues.lastIndex) {
                colors.add(
                        if (yValue < result.goalValues[totalIndex].toInt() && EnumStatPeriodicity.DAY != result.periodicity && EnumStatPeriodicity.MONTH != result.periodicity && result.currentObjectiveMinutesPerWeek >= 1) {
                            colorGoalNotReached
                        } else {
                            colorGoalReached
                        })
            } else {
                colors.add(colorGoalNotReached)
            }

            valuesBarChart.add(BarEntry(totalIndex.toFloat(), yValue.toFloat()))

            totalIndex++
        }

        val barDataSet = BarDataSet(valuesBarChart, "")
        // Highlighting is made invisible so that a tap shows only the marker.
        barDataSet.highLightAlpha = 0
        barDataSet.highLightColor = Color.TRANSPARENT

        val dBarChart = BarData(barDataSet)

        barDataSet.colors = colors
        barDataSet.setDrawValues(false)
        dBarChart.barWidth = 0.3f
        // With seven or more bars the width is 0.3. With 3 bars it is 0.3 × 3 / 7 ≈ 0.13, so bars
        // stay narrow when a few entries fill the whole view. With no bars the width is 0.
        if (valuesBarChart.size >= MAX_VISIBLE_BARS) {
            dBarChart.barWidth = 0.3f
        } else {
            dBarChart.barWidth = 0.3f * valuesBarChart.size / MAX_VISIBLE_BARS
        }

        return dBarChart
    }

    /**
     * Generate the objectif data for line chart
     */
    private fun generateGoalLineData(result: CoachingStatsResult): LineData {

        val colorAsInt: Int = Color.parseColor(COLOR_GOAL_LINE)
        val d = LineData()
        val entries = ArrayList<Entry>()

        var totalIndex = 0
        // One point per goal at the same index as its bar, truncated to an int, so the line lines
        // up with the bars.
        result.goalValues.forEach { number ->
            val wValue = number.toInt()
            entries.add(Entry(totalIndex.toFloat(), wValue.toFloat()))
            totalIndex++
        }

        val set = LineDataSet(entries, "")
        set.color = colorAsInt
        set.lineWidth = 1f
        // Dash pattern: 12 units drawn, 6 units gap, no phase offset.
        set.enableDashedLine(12f, 6f, 0f)
        set.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        set.fillColor = colorAsInt
        set.valueTextSize = 9f
        set.valueTextColor = colorAsInt
        set.highlightLineWidth = 0f
        set.setDrawHighlightIndicators(false)
        set.axisDependency = YAxis.AxisDependency.LEFT
        set.circleColors = listOf(colorAsInt)
        set.setDrawCircles(false)
        set.setDrawCircleHole(false)

        d.addDataSet(set)

        d.setDrawValues(false)

        return d
    }
}
