/*
 * Shows one page of coaching statistics as a scrollable combined chart of study-time bars, with an
 * optional dashed goal line and a legend below it. newInstance stores a CoachingStatsResult in the
 * arguments, and onViewCreated resolves the colours and then hands that result to
 * displayBarCharts. That method builds the x labels for the result's periodicity, configures both
 * axes, and merges the bars from generateStudyTimeBarData with the line from generateGoalLineData
 * before calling drawObjectiveLegend. The colour fields must be resolved before the bars are
 * generated, because the bar colours are read from them.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.charts

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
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
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.WordUtils
import com.jaldevan.balthazar.android.databinding.ItemPagerCombinedChartsBinding
import com.jaldevan.balthazar.android.memberData.coaching.service.EnumStatPeriodicity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.views.charts.YMarkerView
import com.jaldevan.jaldevan.R
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import org.joda.time.LocalDateTime
import timber.log.Timber

class CoachingChartPagerFragment : Fragment() {

    companion object {
        /**
         * At most this many bars are in view at once; the same count also scales the bar width
         * when there are fewer bars.
         */
        private const val MAX_VISIBLE_BARS = 7
        private const val COLOR_GOAL_LINE = "#707070"
        private const val EXTRA_RESULT = "EXTRA_RESULT"

        /**
         * Passing the result through the arguments bundle lets onViewCreated read it back,
         * including after the system recreates the fragment.
         */
        fun newInstance(coachingStatsResult: CoachingStatsResult): CoachingChartPagerFragment {
            val fragment = CoachingChartPagerFragment()
            val args = Bundle()
            args.putParcelable(EXTRA_RESULT, coachingStatsResult)
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: ItemPagerCombinedChartsBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!

    private val monthFormat = SimpleDateFormat("MMM", Locale.getDefault())
    private val dayOfWeekFormat = SimpleDateFormat("EEE", Locale.getDefault())
    private val dayFormat= SimpleDateFormat("dd/MM", Locale.getDefault())

    /**
     * These stay 0 until onViewCreated resolves them, and generateStudyTimeBarData reads them.
     */
    private var colorGoalReached = 0
    private var colorGoalNotReached = 0
    private var colorChartBackground = 0

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ItemPagerCombinedChartsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy while
        // the fragment itself lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        colorGoalReached = ContextCompat.getColor(requireContext(), com.jaldevan.jaldevan.R.color.colorProgressCorrect)
        colorGoalNotReached = ContextCompat.getColor(requireContext(), com.jaldevan.jaldevan.R.color.colorProgressIncorrect)
        colorChartBackground = ContextCompat.getColor(requireContext(), com.jaldevan.jaldevan.R.color.pale_grey)
        // Nothing is drawn when the argument is missing.
        arguments?.getParcelable<CoachingStatsResult>(EXTRA_RESULT)?.let {
            displayBarCharts(it)
        }
    }

    private fun displayBarCharts(result: CoachingStatsResult) {

        val customTypeface = ResourcesCompat.getFont(requireContext(), com.jaldevan.jaldevan.R.font.font_bold)

        // Label i belongs to the bar at x = i. The bars drawn come from generateStudyTimeBarData;
        // the entries built here are used only to find the last x for scrolling.
        val xLabels: MutableList<String> = ArrayList()
        val yValueForBars: MutableList<BarEntry> = ArrayList()

        var index = 0
        for (xDate in result.xValues) {
            val yValue = result.yValues[index]
            yValueForBars.add(BarEntry(index.toFloat(), yValue.toFloat()))
            // A periodicity other than WEEK, MONTH or DAY adds no label, so the axis formatter
            // falls back to printing the raw position.
            if (EnumStatPeriodicity.WEEK == result.periodicity) {
                // Two-line label: the short week unit, then the Joda week-of-weekyear number,
                // which for dates near a year boundary can belong to the neighbouring year.
                xLabels.add(
                    getLabel(com.jaldevan.jaldevan.R.string.common_unit_time_week_short) +
                    "\n" + LocalDateTime.fromDateFields(xDate).weekOfWeekyear
                )
            } else if (EnumStatPeriodicity.MONTH == result.periodicity) {
                xLabels.add(WordUtils.upperCaseFirstLetters(monthFormat.format(xDate)) ?: "")
            } else if (EnumStatPeriodicity.DAY == result.periodicity) {
                // Dots are removed and the name is cut to two characters, so an abbreviated
                // weekday with a trailing period becomes its first two letters, placed above the
                // day/month date.
                var dayOfWeek = dayOfWeekFormat.format(xDate).replace("\\.".toRegex(), "")
                if (dayOfWeek.length > 2) {
                    dayOfWeek = dayOfWeek.substring(0, 2)
                }

                xLabels.add(WordUtils.capitalize(dayOfWeek) + "\n" + dayFormat.format(xDate))
            }
            index++
        }

        // Only the largest goal matters for the axis range; with no goals it is 0.
        val goalYValue = if (!result.goalValues.isEmpty()) Collections.max(result.goalValues).toInt() else 0

        val xAxis: XAxis = binding.combinedChart.xAxis
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // A granularity of 1 keeps ticks on whole bar positions, so each tick can map to a label.
        xAxis.granularity = 1.0f
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Labels are returned only for whole, in-range positions: 2.0 gives xLabels[2],
                // while 2.5 or a position past the last label is printed as a number.
                if(value == Math.round(value).toFloat() && Math.round(value) < xLabels.size) {
                    return try {
                        xLabels[Math.round(value)]
                    } catch (e : Exception) {
                        Timber.e("Could not get X label for value")
                        value.toString()
                    }
                }
                return value.toString()
            }
        }
        xAxis.setTextColor(ContextCompat.getColor(requireContext(), com.jaldevan.jaldevan.R.color.greyish_4))
        xAxis.textSize = 9f
        xAxis.typeface = customTypeface

        val yAxisLeft: YAxis = binding.combinedChart.axisLeft
        yAxisLeft.setDrawGridLines(true)
        yAxisLeft.setDrawZeroLine(false)
        yAxisLeft.setDrawAxisLine(false)
        yAxisLeft.zeroLineColor = Color.TRANSPARENT
        yAxisLeft.setTextColor(ContextCompat.getColor(requireContext(), com.jaldevan.jaldevan.R.color.greyish_4))
        yAxisLeft.textSize = 9f
        yAxisLeft.gridColor = colorChartBackground
        yAxisLeft.axisMinimum = 0f
        yAxisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Values are rounded and suffixed with the short minute unit, so 29.6 shows as 30
                // plus that unit; the marker reuses this formatter.
                return Math.round(value).toString() + " " + this@CoachingChartPagerFragment.getLabel(com.jaldevan.jaldevan.R.string.common_unit_time_min_short)
            }
        }
        yAxisLeft.typeface = customTypeface

        // Finds the tallest bar, or 0 when there are no values.
        var maxValue = 0
        for (ll in result.yValues) {
            val v = ll
            if (v > maxValue) {
                maxValue = v
            }
        }

        // Headroom of 2 above the larger of the tallest bar and the highest goal keeps both
        // visible, e.g. bars up to 45 and a goal of 60 give a maximum of 62.
        yAxisLeft.axisMaximum = (Math.max(maxValue, goalYValue) + 2).toFloat()

        binding.combinedChart.axisRight.isEnabled = false

        val data: CombinedData = CombinedData()
        // Bars are always added, so the combined data can hold bars alone when the line is
        // skipped.
        data.setData(generateStudyTimeBarData(result))

        // The goal line is only drawn for weekly stats with at least one positive goal
        if (EnumStatPeriodicity.WEEK == result.periodicity && result.goalValues.any { it > 0}) {
            data.setData(generateGoalLineData(result))
        }

        binding.combinedChart.setData(data)
        binding.combinedChart.legend.isEnabled = false
        binding.combinedChart.description.isEnabled = false
        binding.combinedChart.setHighlightFullBarEnabled(false)
        binding.combinedChart.isDragEnabled = true
        binding.combinedChart.setScaleEnabled(false)
        binding.combinedChart.setPinchZoom(false)
        data.setValueTypeface(customTypeface)
        binding.combinedChart.animateY(2000)
        // Half a unit of padding at each end keeps the first and last bars, centred on whole x
        // values, from being clipped.
        xAxis.axisMaximum = data.xMax + 0.5f
        binding.combinedChart.xAxis.spaceMin = 0.5f
        binding.combinedChart.invalidate()
        (binding.combinedChart.data as CombinedData).setHighlightEnabled(true)
        binding.combinedChart.setMarker(YMarkerView(context, binding.combinedChart.axisLeft.valueFormatter))
        // Called after setData, because the visible range is measured against the axis range that
        // the data sets up; dragging reveals bars beyond the seven in view.
        binding.combinedChart.setVisibleXRangeMaximum(MAX_VISIBLE_BARS.toFloat())
        // Scrolls to the most recent bar; skipped when empty, since there is no last entry.
        if (yValueForBars.isNotEmpty()) {
            binding.combinedChart.moveViewToX(yValueForBars[yValueForBars.size - 1].x)
        }
        drawObjectiveLegend(result)
    }

    private fun drawObjectiveLegend(result: CoachingStatsResult) {
        // No legend is set up when the fragment is detached or no positive weekly objective
        // exists.
        if (context == null || result.currentObjectiveMinutesPerWeek <= 0) {
            return
        }

        val dashedLine = ContextCompat.getDrawable(requireContext(), com.jaldevan.balthazar.android.R.drawable.shape_dashed_line)
        // setCompoundDrawables draws the drawable with its own bounds, so it is sized here to 25
        // by 4 dp.
        dashedLine?.setBounds(0, 0, UIUtils.dpToPx(context, 25), UIUtils.dpToPx(context, 4))
        // Draws the text view in a software layer, so the dashed drawable is rendered by the
        // software renderer.
        binding.txtLegend.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        binding.txtLegend.setCompoundDrawables(dashedLine, null, null, null)
        // The objective label follows the title after a colon only when it is not empty.
        if (!TextUtils.isEmpty(result.currentObjectiveLabel)) {
            binding.txtLegend.text = (getLabel(com.jaldevan.jaldevan.R.string.coachingScreen_goalSheet_title_text)
                    + " : " + result.currentObjectiveLabel)
        } else {
            binding.txtLegend.text = getLabel(com.jaldevan.jaldevan.R.string.coachingScreen_goalSheet_title_text)
        }
    }

    /**
     * Builds one bar per x value and colours it by comparing it with the goal at the same
     * position.
     */
    private fun generateStudyTimeBarData(result: CoachingStatsResult): BarData {
        var xIndex = 0
        val yValueForBars: MutableList<BarEntry> = ArrayList()
        val barsColors: MutableList<Int> = ArrayList()

        var index = 0
        for (ll in result.xValues) {
            val yValue = result.yValues[index]
            // A bar counts as missed only when a goal exists at its position, it is below that
            // goal, the periodicity is neither DAY nor MONTH, and the weekly objective is at least
            // 1; a bar with no matching goal is always missed. E.g. weekly bars 30 and 70 against
            // goals of 60 are missed and reached.
            if (xIndex <= result.goalValues.size - 1) {
                if (yValue < result.goalValues[xIndex]
                        && EnumStatPeriodicity.DAY != result.periodicity
                        && EnumStatPeriodicity.MONTH != result.periodicity
                        && result.currentObjectiveMinutesPerWeek >= 1) {
                    barsColors.add(colorGoalNotReached)
                } else {
                    barsColors.add(colorGoalReached)
                }
            } else {
                barsColors.add(colorGoalNotReached)
            }
            yValueForBars.add(BarEntry(xIndex.toFloat(), yValue.toFloat()))
            xIndex++
            index++
        }
        val barDataSet = BarDataSet(yValueForBars, "")
        // The highlight is made invisible, so tapping a bar shows only the marker.
        barDataSet.highLightAlpha = 0
        barDataSet.highLightColor = 0
        val barData = BarData(barDataSet)
        // Colours line up one-to-one with the entries in x order.
        barDataSet.colors = barsColors
        barDataSet.setDrawValues(false)
        // With fewer bars than the visible range, shrink them so they keep the same on-screen width
        if (yValueForBars.size >= MAX_VISIBLE_BARS) {
            barData.barWidth = 0.3f
        } else {
            // E.g. 3 bars give 3 × 0.3 / 7 ≈ 0.129.
            barData.barWidth = yValueForBars.size * 0.3f / MAX_VISIBLE_BARS.toFloat()
        }
        return barData
    }

    /**
     * Puts one goal point at x = index, so goal i lines up with bar i.
     */
    private fun generateGoalLineData(result: CoachingStatsResult): LineData {
        val color = Color.parseColor(COLOR_GOAL_LINE)
        val lineData = LineData()
        val yValues: MutableList<Entry> = ArrayList()
        var index = 0

        for (ll in result.goalValues) {
            val goalValue = ll
            yValues.add(Entry(index.toFloat(), goalValue.toFloat()))
            index++
        }
        val set = LineDataSet(yValues, "")
        set.color = color
        set.lineWidth = 1f
        set.enableDashedLine(12f, 6f, 0f)
        set.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        set.fillColor = color
        set.valueTextSize = 9f
        set.valueTextColor = color
        set.highlightLineWidth = 0f
        set.setDrawHighlightIndicators(false)
        // Bound to the left axis, whose maximum already includes the largest goal.
        set.axisDependency = YAxis.AxisDependency.LEFT
        set.circleColors = listOf(color)
        set.setDrawCircles(false)
        set.setDrawCircleHole(false)
        lineData.addDataSet(set)
        lineData.setDrawValues(false)
        return lineData
    }
}
