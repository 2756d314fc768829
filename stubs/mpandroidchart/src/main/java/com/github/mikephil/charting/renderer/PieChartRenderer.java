// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by any registry here): charts that
// draw their data as plain shapes on a Canvas, with the members the app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the slices as ring segments (the hole left empty) and the values in or out of the slices. */
public class PieChartRenderer extends DataRenderer {
    protected PieChart mChart;
    protected Paint mValueLinePaint;

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mValueLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValueLinePaint.setStyle(Paint.Style.STROKE);
        mValuePaint.setTextSize(Utils.convertDpToPixel(13f));
    }

    @Override
    public void drawData(Canvas c) {
        PieDataSet set = mChart.getData() == null ? null : mChart.getData().getDataSet();
        if (set == null) {
            return;
        }
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float holeRadius = radius * mChart.getHoleRadius() / 100f;
        RectF outer = new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
        RectF inner = new RectF(center.x - holeRadius, center.y - holeRadius, center.x + holeRadius, center.y + holeRadius);
        float[] drawAngles = mChart.getDrawAngles();
        float[] absoluteAngles = mChart.getAbsoluteAngles();
        float phaseY = mAnimator.getPhaseY();
        float rotation = mChart.getRotationAngle();
        for (int j = 0; j < set.getEntryCount() && j < drawAngles.length; j++) {
            float sweep = drawAngles[j] * phaseY - set.getSliceSpace();
            if (sweep <= 0f) {
                continue;
            }
            float start = rotation + (absoluteAngles[j] - drawAngles[j]) * phaseY;
            Path path = new Path();
            path.arcTo(outer, start, sweep);
            if (holeRadius > 0f) {
                path.arcTo(inner, start + sweep, -sweep);
            } else {
                path.lineTo(center.x, center.y);
            }
            path.close();
            mRenderPaint.setColor(set.getColor(j));
            c.drawPath(path, mRenderPaint);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        PieDataSet set = mChart.getData() == null ? null : mChart.getData().getDataSet();
        if (set == null || !set.isDrawValuesEnabled() || set.getValueTextSize() <= 0f) {
            return;
        }
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float holeRadius = radius * mChart.getHoleRadius() / 100f;
        float labelRadius = holeRadius > 0f ? (radius + holeRadius) / 2f : radius * 0.7f;
        float[] drawAngles = mChart.getDrawAngles();
        float[] absoluteAngles = mChart.getAbsoluteAngles();
        ValueFormatter formatter = set.getValueFormatter();
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        // The size is converted from dp here because the data set keeps it in dp; MPAndroidChart's
        // data set already holds pixels.
        mValuePaint.setTextSize(Utils.convertDpToPixel(set.getValueTextSize()));
        if (set.getValueTypeface() != null) {
            mValuePaint.setTypeface(set.getValueTypeface());
        }
        for (int j = 0; j < set.getEntryCount() && j < drawAngles.length; j++) {
            PieEntry entry = set.getEntryForIndex(j);
            float angle = mChart.getRotationAngle() + (absoluteAngles[j] - drawAngles[j] / 2f) * mAnimator.getPhaseY();
            boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
            // Outside values are only placed past the rim here, with no connecting line;
            // MPAndroidChart draws a two-part value line to each.
            float r = outside ? radius * (1f + set.getValueLinePart1Length() * 0.3f) : labelRadius;
            float x = (float) (center.x + r * Math.cos(Math.toRadians(angle)));
            float y = (float) (center.y + r * Math.sin(Math.toRadians(angle)));
            String text = formatter != null ? formatter.getPieLabel(entry.getY(), entry) : String.valueOf(entry.getY());
            mValuePaint.setColor(set.getValueTextColor(j));
            c.drawText(text, x, y + mValuePaint.getTextSize() / 3f, mValuePaint);
        }
    }

    /**
     * Empty in this stub; MPAndroidChart draws the hole, the transparent circle and the centre
     * text here.
     */
    @Override
    public void drawExtras(Canvas c) {
    }
}
