/*
 * Draws bar-chart X-axis labels that can hold two lines separated by a newline. computeSize
 * records the label width and a height tall enough for two lines in the XAxis fields, so the chart
 * reserves that space below the axis. drawLabel then splits each formatted label and draws the
 * second part under the first.
 */
package com.jaldevan.balthazar.android.ui.core.views.charts

import android.graphics.Canvas
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.FSize
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class TwoLinesXAxisRenderBarChart(
    viewPortHandler: ViewPortHandler?,
    xAxis: XAxis?,
    trans: Transformer?
) : XAxisRenderer(
    viewPortHandler,
    xAxis,
    trans
) {
    override fun computeSize(){
        // Only the longest label's width is used; the height measured with it is ignored in favour
        // of the fixed multiple of the "Q" height below.
        val longest = mXAxis.getLongestLabel()
        mAxisLabelPaint.typeface = mXAxis.getTypeface()
        mAxisLabelPaint.textSize = mXAxis.getTextSize()

        var labelSize = Utils.calcTextSize(mAxisLabelPaint, longest)
        val labelWidth = labelSize.width
        // Reserve room for two lines of labels
        val labelHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q") * 3.5f

        // The bounding box of the rotated label feeds the rotated size fields. At 0 degrees it
        // equals the unrotated width and height.
        val labelRotatedSize =
            Utils.getSizeOfRotatedRectangleByDegrees(labelWidth, labelHeight, mXAxis.getLabelRotationAngle())

        mXAxis.mLabelWidth = Math.round(labelWidth)
        mXAxis.mLabelHeight = Math.round(labelHeight)
        mXAxis.mLabelRotatedWidth = Math.round(labelRotatedSize.width)
        mXAxis.mLabelRotatedHeight = Math.round(labelRotatedSize.height)

        // The pooled FSize objects are returned only after their values have been copied into the
        // integer fields above.
        FSize.recycleInstance(labelRotatedSize)
        FSize.recycleInstance(labelSize)
    }

    override fun drawLabel(
        c: Canvas,
        formattedLabel: String,
        x: Float,
        y: Float,
        anchor: MPPointF,
        angleDegrees: Float
    ) {
        // A label needs exactly one newline to be drawn on two lines. Labels with no newline, or
        // with more than one, are drawn whole in one call.
        val splitValues = formattedLabel.split("\n")
        if (splitValues.size == 2) {
            Utils.drawXAxisValue(c, splitValues[0], x, y, mAxisLabelPaint, anchor, angleDegrees)
            // The second line is drawn 1.2 text sizes lower. For a text size of 30px, it sits 36px
            // below the first.
            Utils.drawXAxisValue(c, splitValues[1], x, y + mAxisLabelPaint.textSize * 1.2f, mAxisLabelPaint, anchor, angleDegrees)
        }
        else {
            Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees)
        }
    }
}
