/*
 * Lets the library draw the chart first, then paints two extras on top in drawChart: a dot at each
 * entry and the second line of each axis label. Each extra stays off until its colour is set. Each
 * setter stores the colour and invalidates the view, so the next draw uses it. The subtitle is
 * anchored at the spot where the library places the label, then shifted down by one line.
 */
package com.jaldevan.balthazar.android.ui.core.views.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Utils

/**
 * A radar chart that marks each value with a dot in circleColor and draws the second line of
 * each axis label (its subtitle, such as the score) in xAxisSubtitleColor.
 */
class CustomRadarChart : RadarChart {

    /**
     * Null means the matching extra is not drawn.
     */
    private var xAxisSubtitleColor: Int? = null
    private var circleColor: Int? = null
    /**
     * Both paints are created once and restyled on each draw, so no objects are allocated while
     * drawing.
     */
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val subtitlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun setXAxisSubtitleColor(color: Int) {
        xAxisSubtitleColor = color
        invalidate()
    }

    fun setCircleColor(color: Int) {
        circleColor = color
        invalidate()
    }

    override fun drawChart(canvas: Canvas) {
        super.drawChart(canvas)
        // Before any data is set, only the library's own drawing happens.
        val data = mData ?: return
        val count = data.maxEntryCountSet
        // If the largest set has no entries, there are no axes to mark, so both extras are
        // skipped.
        if (count == 0) return
        circleColor?.let { color ->
            circlePaint.color = color
            val radius = Utils.convertDpToPixel(3f)
            for (set in data.dataSets) {
                for (i in 0 until set.entryCount) {
                    // Entries for which markerPosition gives null get no dot.
                    markerPosition(set.getEntryForIndex(i))?.let { canvas.drawCircle(it[0], it[1], radius, circlePaint) }
                }
            }
        }
        // Returning here also ends the method when only the dot colour is set.
        val subtitleColor = xAxisSubtitleColor ?: return
        if (!xAxis.isEnabled || !xAxis.isDrawLabelsEnabled) return
        subtitlePaint.typeface = xAxis.typeface
        subtitlePaint.textSize = xAxis.textSize
        subtitlePaint.color = subtitleColor
        for (i in 0 until count) {
            // A label without a newline has no subtitle. Only lines[1] is drawn, and any further
            // lines are ignored.
            val lines = xAxis.valueFormatter.getAxisLabel(i.toFloat(), xAxis)?.split("\n") ?: continue
            if (lines.size < 2) continue
            // The same place the label is drawn at: just outside the web on the entry's axis
            val p = markerPosition(Entry(i.toFloat(), yAxis.mAxisMaximum + yAxis.mAxisRange * 0.1f)) ?: continue
            // The subtitle is moved down by 1.2 text sizes so it sits under the label's first
            // line. At a 30 px text size that is 36 px. It is centred on that point with no
            // rotation.
            Utils.drawXAxisValue(canvas, lines[1], p[0] + xAxis.xOffset, p[1] + xAxis.yOffset + subtitlePaint.textSize * 1.2f,
                subtitlePaint, MPPointF.getInstance(0.5f, 0.5f), 0f)
        }
    }
}
