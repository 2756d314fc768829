// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by any registry here): charts that
// draw their data as plain shapes on a Canvas, with the members the app calls.
package com.github.mikephil.charting.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * Base of the charts on x/y axes: the axes, their grid and labels, and a visible x window that the user can
 * drag when the visible range is limited (setVisibleXRangeMaximum, moveViewToX).
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet>> extends Chart<T> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected Transformer mTransformer;
    protected XAxisRenderer mXAxisRenderer;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    /** Lowest x of the visible window. */
    private float mLowestVisibleX = Float.NaN;
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureDetector mGestureDetector;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        mTransformer = new Transformer(mViewPortHandler);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mTransformer);
        // Only dragging is handled here, whereas MPAndroidChart also zooms on pinch and double tap
        // and lets a flung chart keep moving after the drag.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mDragEnabled || mViewPortHandler.contentWidth() == 0f) {
                    return false;
                }
                float visible = visibleRange();
                moveViewToX(lowestVisibleX() + distanceX / mViewPortHandler.contentWidth() * visible);
                return true;
            }
        });
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * This flag is stored but never read in this stub, and so is the pinch-zoom flag, so no zoom
     * gesture exists; MPAndroidChart scales the chart on pinch and double tap when this is on, as
     * it is by default.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /** At most this much of the x range is shown at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** Moves the visible window so that it starts at xValue. */
    public void moveViewToX(float xValue) {
        float visible = visibleRange();
        float max = mXAxis.mAxisMaximum - visible;
        mLowestVisibleX = Math.max(mXAxis.mAxisMinimum, Math.min(max, xValue));
        invalidate();
    }

    protected float visibleRange() {
        return Math.min(mXAxis.mAxisRange, mVisibleXRangeMaximum);
    }

    protected float lowestVisibleX() {
        return Float.isNaN(mLowestVisibleX) ? mXAxis.mAxisMinimum : mLowestVisibleX;
    }

    @Override
    protected void calcMinMax() {
        if (mData == null) {
            return;
        }
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        // Both axes take the range of all data sets here, whereas MPAndroidChart gives each axis
        // only the data sets bound to it through their axis dependency.
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    @Override
    protected void calculateOffsets() {
        calcMinMax();
        mXAxisRenderer.computeSize();
        Paint paint = new Paint();
        paint.setTextSize(mAxisLeft.getTextSize());
        paint.setTypeface(mAxisLeft.getTypeface());
        float left = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()
                ? Utils.calcTextWidth(paint, mAxisLeft.getLongestLabel()) + Utils.convertDpToPixel(8f) : 0f;
        float right = mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()
                ? Utils.calcTextWidth(paint, mAxisRight.getLongestLabel()) + Utils.convertDpToPixel(8f) : 0f;
        float xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()
                ? mXAxis.mLabelRotatedHeight + mXAxis.getYOffset() * 2 : 0f;
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float base = Utils.convertDpToPixel(10f);
        mViewPortHandler.restrainViewPort(base + left + mExtraLeftOffset, base + (top ? xLabels : 0f) + mExtraTopOffset,
                base + right + mExtraRightOffset, base + (top ? 0f : xLabels) + mExtraBottomOffset);
        float lowest = lowestVisibleX();
        mTransformer.prepareMatrixValuePx(lowest, visibleRange(), mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        mAxisPaint.setStyle(Paint.Style.STROKE);
        mAxisPaint.setColor(axis.getGridColor());
        float range = axis.mAxisRange == 0f ? 1f : axis.mAxisRange;
        for (int i = 0; i < axis.mEntries.length; i++) {
            float value = axis.mEntries[i];
            float y = mViewPortHandler.contentBottom() - (value - axis.mAxisMinimum) / range * mViewPortHandler.contentHeight();
            // Only the left axis draws grid lines here, whereas MPAndroidChart also draws the
            // right axis's grid lines when they are enabled.
            if (axis.isDrawGridLinesEnabled() && left) {
                canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                mAxisPaint.setStyle(Paint.Style.FILL);
                mAxisPaint.setColor(axis.getTextColor());
                mAxisPaint.setTextSize(axis.getTextSize());
                mAxisPaint.setTypeface(axis.getTypeface());
                mAxisPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float x = left ? mViewPortHandler.contentLeft() - Utils.convertDpToPixel(4f)
                        : mViewPortHandler.contentRight() + Utils.convertDpToPixel(4f);
                canvas.drawText(axis.getFormattedLabel(i), x, y + axis.getTextSize() / 3f, mAxisPaint);
                mAxisPaint.setStyle(Paint.Style.STROKE);
                mAxisPaint.setColor(axis.getGridColor());
            }
        }
        if (axis.isDrawZeroLineEnabled() && axis.mAxisMinimum <= 0f && axis.mAxisMaximum >= 0f) {
            float y = mViewPortHandler.contentBottom() + axis.mAxisMinimum / range * mViewPortHandler.contentHeight();
            mAxisPaint.setColor(axis.getZeroLineColor());
            canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            float x = left ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
            canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisPaint);
        }
    }

    @Override
    protected void drawChart(Canvas canvas) {
        // This stub never draws the legend or the description, and its offsets leave no room for
        // them, whereas MPAndroidChart draws both by default.
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        mXAxisRenderer.renderGridLines(canvas);
        int saveId = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        drawData(canvas);
        canvas.restoreToCount(saveId);
        mXAxisRenderer.renderAxisLine(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
    }

    /** Pixel x of a value, in the visible window. */
    protected float pixelX(float x) {
        return mTransformer.pixelX(x);
    }

    /** Pixel y of a value on the given axis. */
    protected float pixelY(float y, YAxis.AxisDependency dependency) {
        YAxis axis = dependency == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
        float range = axis.mAxisRange == 0f ? 1f : axis.mAxisRange;
        return mViewPortHandler.contentBottom() - (y - axis.mAxisMinimum) / range * mViewPortHandler.contentHeight() * mAnimator.getPhaseY();
    }

    protected abstract void drawData(Canvas canvas);

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        if (mDragEnabled && getParent() != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
