// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by any registry here): charts that
// draw their data as plain shapes on a Canvas, with the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;

/** Bars and lines on the same axes: the bars first, the lines over them. */
public class CombinedChart extends BarLineChartBase<CombinedData> {
    private boolean mHighlightFullBarEnabled;
    private final Paint mDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        // The flag is only stored and nothing in this stub reads it, unlike MPAndroidChart, where
        // it makes a highlight cover the whole of a stacked bar rather than one part of it.
        mHighlightFullBarEnabled = enabled;
    }

    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        BarData bars = mData == null ? null : mData.getBarData();
        if (bars != null) {
            // bars stand half their width on each side of their x
            float half = bars.getBarWidth() / 2f;
            mXAxis.calculate(Math.min(mData.getXMin(), bars.getXMin() - half), Math.max(mData.getXMax(), bars.getXMax() + half));
            mAxisLeft.calculate(Math.min(0f, mData.getYMin()), mData.getYMax());
        }
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Only bar and line data are drawn, bars first, as flat rectangles and straight segments,
        // whereas MPAndroidChart also draws bubble, candle and scatter data in an order that can
        // be set.
        BarData bars = mData.getBarData();
        if (bars != null) {
            float half = bars.getBarWidth() / 2f;
            mDataPaint.setStyle(Paint.Style.FILL);
            for (BarDataSet set : bars.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    mDataPaint.setColor(set.getColor(i));
                    float left = pixelX(e.getX() - half);
                    float right = pixelX(e.getX() + half);
                    float top = pixelY(e.getY(), set.getAxisDependency());
                    float bottom = pixelY(0f, set.getAxisDependency());
                    canvas.drawRect(left, Math.min(top, bottom), right, Math.max(top, bottom), mDataPaint);
                }
            }
        }
        LineData lines = mData.getLineData();
        if (lines != null) {
            mDataPaint.setStyle(Paint.Style.STROKE);
            for (LineDataSet set : lines.getDataSets()) {
                Path path = new Path();
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float x = pixelX(e.getX());
                    float y = pixelY(e.getY(), set.getAxisDependency());
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                mDataPaint.setColor(set.getColor());
                mDataPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
                mDataPaint.setPathEffect(set.getDashPathEffect());
                canvas.drawPath(path, mDataPaint);
                mDataPaint.setPathEffect(null);
            }
        }
    }

    @Override
    protected float[] markerPosition(Entry e) {
        return new float[]{pixelX(e.getX()), pixelY(e.getY(), com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT)};
    }
}
