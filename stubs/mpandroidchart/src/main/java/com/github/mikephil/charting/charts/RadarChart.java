// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by any registry here): charts that
// draw their data as plain shapes on a Canvas, with the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

/**
 * A web with one axis per entry: the web's rings at the y axis steps, each data set drawn as a polygon (filled
 * when asked), the x axis labels (entry index through the x value formatter) around it.
 */
public class RadarChart extends PieRadarChartBase<RadarData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
    private float mWebLineWidth = Utils.convertDpToPixel(2.5f);
    private float mInnerWebLineWidth = Utils.convertDpToPixel(1.5f);
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;
    private final Paint mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public float getWebLineWidth() {
        return mWebLineWidth;
    }

    /** Width in dp. */
    public void setWebLineWidth(float width) {
        mWebLineWidth = Utils.convertDpToPixel(width);
    }

    public float getWebLineWidthInner() {
        return mInnerWebLineWidth;
    }

    /** Width in dp. */
    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = Utils.convertDpToPixel(width);
    }

    public int getWebColor() {
        return mWebColor;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public int getWebColorInner() {
        return mWebColorInner;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public int getWebAlpha() {
        return mWebAlpha;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    @Override
    protected void calcMinMax() {
        if (mData == null) {
            return;
        }
        mYAxis.calculate(Math.min(0f, mData.getYMin()), mData.getYMax());
        mXAxis.calculate(0f, Math.max(0, mData.getMaxEntryCountSet() - 1));
    }

    @Override
    protected void calculateOffsets() {
        super.calculateOffsets();
        float labelSpace = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? mXAxis.getTextSize() * 2.5f : 0f;
        mViewPortHandler.restrainViewPort(mViewPortHandler.contentLeft() + labelSpace,
                mViewPortHandler.contentTop() + labelSpace,
                mViewPortHandler.getChartWidth() - mViewPortHandler.contentRight() + labelSpace,
                mViewPortHandler.getChartHeight() - mViewPortHandler.contentBottom() + labelSpace);
    }

    private float radius() {
        return Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight()) / 2f;
    }

    /** Point at this distance (in y values) on the axis of the entry index. */
    private float[] point(int index, int count, float value) {
        MPPointF center = mViewPortHandler.getContentCenter();
        float range = mYAxis.mAxisRange == 0f ? 1f : mYAxis.mAxisRange;
        float r = (value - mYAxis.mAxisMinimum) / range * radius();
        double angle = Math.toRadians(getRotationAngle() + 360f / count * index);
        return new float[]{(float) (center.x + r * Math.cos(angle)), (float) (center.y + r * Math.sin(angle))};
    }

    @Override
    protected void drawChart(Canvas canvas) {
        // Only the web, the data polygons and the x labels are drawn here, whereas
        // MPAndroidChart's RadarChart also draws the y axis labels, the data values and
        // highlights.
        int count = mData.getMaxEntryCountSet();
        if (count == 0) {
            return;
        }
        MPPointF center = mViewPortHandler.getContentCenter();
        // web: spokes, then one ring per y axis step
        mWebPaint.setStyle(Paint.Style.STROKE);
        mWebPaint.setColor(mWebColor);
        mWebPaint.setAlpha(mWebAlpha);
        mWebPaint.setStrokeWidth(mWebLineWidth);
        for (int i = 0; i < count; i++) {
            float[] p = point(i, count, mYAxis.mAxisMaximum);
            canvas.drawLine(center.x, center.y, p[0], p[1], mWebPaint);
        }
        mWebPaint.setColor(mWebColorInner);
        mWebPaint.setAlpha(mWebAlpha);
        mWebPaint.setStrokeWidth(mInnerWebLineWidth);
        for (float level : mYAxis.mEntries) {
            Path ring = new Path();
            for (int i = 0; i < count; i++) {
                float[] p = point(i, count, level);
                if (i == 0) ring.moveTo(p[0], p[1]); else ring.lineTo(p[0], p[1]);
            }
            ring.close();
            canvas.drawPath(ring, mWebPaint);
        }
        // data
        for (IRadarDataSet set : mData.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float value = mYAxis.mAxisMinimum + (set.getEntryForIndex(i).getY() - mYAxis.mAxisMinimum) * mAnimator.getPhaseY();
                float[] p = point(i, count, value);
                if (i == 0) path.moveTo(p[0], p[1]); else path.lineTo(p[0], p[1]);
            }
            path.close();
            if (set.isDrawFilledEnabled()) {
                mDataPaint.setStyle(Paint.Style.FILL);
                mDataPaint.setColor(set.getFillColor());
                mDataPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, mDataPaint);
            }
            mDataPaint.setStyle(Paint.Style.STROKE);
            mDataPaint.setColor(set.getColor());
            mDataPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            canvas.drawPath(path, mDataPaint);
        }
        // labels around the web
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mLabelPaint.setTypeface(mXAxis.getTypeface());
            mLabelPaint.setTextSize(mXAxis.getTextSize());
            mLabelPaint.setColor(mXAxis.getTextColor());
            for (int i = 0; i < count; i++) {
                // Labels sit a tenth of the y range beyond the outer ring, whereas MPAndroidChart
                // places them past the ring by half the rotated label width.
                float[] p = point(i, count, mYAxis.mAxisMaximum + mYAxis.mAxisRange * 0.1f);
                String label = mXAxis.getValueFormatter().getAxisLabel(i, mXAxis);
                String[] lines = label == null ? new String[0] : label.split("\n");
                for (int l = 0; l < lines.length; l++) {
                    Utils.drawXAxisValue(canvas, lines[l], p[0] + mXAxis.getXOffset(),
                            p[1] + mXAxis.getYOffset() + l * mLabelPaint.getTextSize() * 1.2f,
                            mLabelPaint, MPPointF.getInstance(0.5f, 0.5f), 0f);
                }
            }
        }
    }

    @Override
    protected float[] markerPosition(Entry e) {
        int count = mData.getMaxEntryCountSet();
        return count == 0 ? null : point((int) e.getX(), count, e.getY());
    }
}
