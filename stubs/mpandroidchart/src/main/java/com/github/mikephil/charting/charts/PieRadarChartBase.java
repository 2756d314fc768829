// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by any registry here): charts that
// draw their data as plain shapes on a Canvas, with the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** Base of the round charts: a rotation angle (degrees, 270 = first value at the top). */
public abstract class PieRadarChartBase<T extends ChartData<? extends IDataSet>> extends Chart<T> {
    private float mRotationAngle = 270f;
    private boolean mRotateEnabled = true;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public boolean isRotationEnabled() {
        return mRotateEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    @Override
    protected void calculateOffsets() {
        float offset = com.github.mikephil.charting.utils.Utils.convertDpToPixel(5f);
        mViewPortHandler.restrainViewPort(offset + mExtraLeftOffset, offset + mExtraTopOffset,
                offset + mExtraRightOffset, offset + mExtraBottomOffset);
    }
}
