/*
 * Shows a list of category progressions as one radar chart in a list row, with one axis per
 * category. newInstance inflates the row layout. init takes colours from AppThemeManager and then
 * configures the chart, so those colours must be set first. Each update call rebuilds a single
 * filled data set through getDataChart, and that data set's axis formatter reads the titles and
 * scores stored during the same call. The y-axis is fixed from 0 to 100, and when isFakeScores is
 * true every axis label shows a placeholder instead of the real score.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.results

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.utils.WordUtils
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.views.charts.CustomRadarChart

class RadarChartsResultsViewHolder private constructor(
    itemView: View,
    private val isFakeScores: Boolean
) : BaseListViewHolder<List<CategoryMemberProgression>>(itemView) {
    
    companion object {

        const val LABEL_WRAP_LENGTH = 12

        private const val CHART_ANIMATION_MILLISECONDS = 1000

        /**
         * Inflates without attaching to the parent. The constructor is private, so rows are only
         * built through this function.
         */
        fun newInstance(context: Context, parent: ViewGroup?, isFakeScores: Boolean) = LayoutInflater.from(context)
            .inflate(R.layout.item_results_radarchart, parent, false).let {
                RadarChartsResultsViewHolder(it, isFakeScores)
            }
    }

    private var radarChartView: CustomRadarChart? = null

    private var colorRadarChartWeb = 0
    private var colorRadarChartCircle = 0
    private var colorRadarChartFill = 0
    private var colorRadarChartScore = 0

    /**
     * The theme colours are assigned before initChart because it passes colorRadarChartScore and
     * colorRadarChartCircle to the chart; if initChart ran first, both would still be 0.
     */
    init {
        colorRadarChartCircle = AppThemeManager.mainColor
        colorRadarChartFill =
            AppThemeManager.lighterMainColor
        colorRadarChartScore = AppThemeManager.mainColor
        initChart()
    }

    private fun initChart() {
        colorRadarChartWeb =
            ContextCompat.getColor(itemView.context, R.color.colorRadarChartWeb)
        radarChartView = itemView.findViewById(R.id.radar_chart_view)
        radarChartView?.description?.isEnabled = false
        radarChartView?.webLineWidth = 1f
        radarChartView?.webColor = Color.LTGRAY
        radarChartView?.webLineWidthInner = 1f
        radarChartView?.webColorInner = colorRadarChartWeb
        radarChartView?.webAlpha = 100
        radarChartView?.isRotationEnabled = false
        radarChartView?.isTouchEnabled = true
        // The animation starts once, when the holder is built, and is not restarted on each
        // update.
        radarChartView?.animateXY(
            CHART_ANIMATION_MILLISECONDS,
            CHART_ANIMATION_MILLISECONDS,
            Easing.Linear, Easing.Linear
        )
        radarChartView?.setXAxisSubtitleColor(colorRadarChartScore)
        radarChartView?.setCircleColor(colorRadarChartCircle)
        radarChartView?.legend?.isEnabled = false
    }

    override fun update(position: Int, items: List<CategoryMemberProgression>) {
        items.let {
            fillRadarChart(it)
        }
    }

    private fun fillRadarChart(itemList: List<CategoryMemberProgression>) {
        val data = getDataChart(itemList, isFakeScores)
        // A fixed 0–100 range keeps every row on the same scale whatever its scores; the y labels
        // are hidden because each score appears in the x-axis text instead.
        radarChartView?.yAxis?.apply {
            setDrawLabels(false)
            this.axisMinimum = 0f
            this.axisMaximum = 100f
            this.labelCount = 4
        }
        radarChartView?.data = data
        radarChartView?.invalidate()
    }

    private fun getDataChart(results: List<CategoryMemberProgression>, isFakeScores: Boolean): RadarData? {
        val context = itemView.context
        val dataSetList: MutableList<IRadarDataSet> = ArrayList()
        val values: MutableList<RadarEntry> = ArrayList()
        val scores = IntArray(results.size)
        val axisStrings = arrayOfNulls<String>(results.size)
        for (index in results.indices) {
            val progression = results[index]
            // The score is rounded to an Int, so 72.5 plots as 73 and the label also shows 73.
            val scoreValue = Math.round(progression.averageScoreExerciseFinished)
            // A missing category or title leaves an empty label, but the axis and its score are
            // still kept.
            val axisString =
                progression.category?.title
                    ?: ""
            val entry = RadarEntry(scoreValue.toFloat())
            axisStrings[index] = axisString
            values.add(entry)
            scores[index] = scoreValue
        }
        // The label is empty because the legend is disabled in initChart.
        val dataSet = RadarDataSet(values, "")
        dataSet.color = colorRadarChartCircle
        dataSet.fillColor = colorRadarChartFill
        dataSet.fillAlpha = 255
        dataSet.setDrawFilled(true)
        dataSet.lineWidth = 2f
        dataSetList.add(dataSet)
        // If the x-axis is null, the function returns null before any RadarData is built.
        radarChartView?.xAxis?.apply {
            typeface = ResourcesCompat.getFont(context, com.jaldevan.jaldevan.R.font.font_medium)
            textSize = 11f
            yOffset = 0f
            xOffset = 0f
            textColor = Color.DKGRAY
            // Axis label: category title wrapped to at most two lines, followed by its score
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // The modulo maps the axis position back into the arrays, which are filled in
                    // list order.
                    var toRet = axisStrings[value.toInt() % axisStrings.size]

                    // Only titles of LABEL_WRAP_LENGTH characters or more are wrapped, with
                    // newline separators at spaces. If that gives more than two lines, only the
                    // first two are kept and the second ends with "...".
                    if (toRet != null && toRet.length >= LABEL_WRAP_LENGTH) {
                        toRet = WordUtils.wrap(
                            toRet,
                            LABEL_WRAP_LENGTH,
                            "\n",
                            false,
                            " "
                        )!!
                        val split = toRet.split("\n".toRegex()).toTypedArray()
                        if (split.size > 2) {
                            // trimIndent drops the blank first and last lines and the shared
                            // indent, leaving "first\nsecond...".
                            toRet = """
     ${split[0]}
     ${split[1]}...
     """.trimIndent()
                        }
                    }
                    val score = scores[value.toInt() % axisStrings.size]
                    // After trimIndent the template is a newline, the score text and one trailing
                    // space, so each label reads as the title, then the score on the line below.
                    return toRet + """
                
                ${
                        if (isFakeScores) ".../20" else FlavorUtils.getDisplayScore(
                            score.toFloat()
                        )
                    } 
                """.trimIndent()
                }
            }
            setDrawLimitLinesBehindData(true)
        } ?: return null
        // Values drawn on the chart are switched off, while highlighting stays on.
        val radarData = RadarData(dataSetList)
        radarData.setValueTextSize(10f)
        radarData.setDrawValues(false)
        radarData.setHighlightEnabled(true)
        return radarData
    }

}
