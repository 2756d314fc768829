// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by any registry here): charts that
// draw their data as plain shapes on a Canvas, with the members the app calls.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** What the charts read from a data set. */
public interface IDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    int getColor(int index);

    boolean isDrawValuesEnabled();

    void setDrawValues(boolean enabled);

    float getValueTextSize();

    void setValueTextSize(float size);

    ValueFormatter getValueFormatter();

    Typeface getValueTypeface();

    void setValueTypeface(Typeface typeface);

    int getValueTextColor(int index);

    void setHighlightEnabled(boolean enabled);

    YAxis.AxisDependency getAxisDependency();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();
}
